/*
 * Runs the home screen's connect and disconnect flow. Taps on the slide toggle, the plain toggle
 * button and the animation all end up in the slide toggle's actor. When the proxy is idle, that
 * actor runs the pre-connect checks in onOpenBeforeListener and then onSlideListener; otherwise it
 * runs onCloseBeforeListener. observeVpnState collects the view model's status flow and redraws
 * the buttons, timer and animation for each state code. Two shared flags, pendingToggle and
 * connectReady, carry intent across state changes. EventBus reconnect and disconnect events feed
 * into the same flags and stop calls.
 */
package com.free.speedfiy.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.net.VpnService
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import com.core.uniteproxy.UniteProxyInstance
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.dialog.UpdateDialog
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.utils.TimingUtils
import com.free.speedfiy.widget.SlideToggleView

import ads.AdConfig
import app.binding.HomeBinding
import bus.BusEvent
import app.dialog.ConfirmDialog
import app.dialog.SingleButtonDialog
import app.dialog.WaitDialog
import event.DisconnectEvent
import event.ReconnectEvent
import log.AdLog
import app.model.ProxyStateStore
import app.connection.ConnectionStateText
import analytics.EventTracker
import util.TipBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.free.speedfiy.R

class HomeActivity : BaseBindingActivity<HomeBinding>(), SlideToggleView.SlideReleaseListener,
    SlideToggleView.SlideToggleListener {

    private val homeViewModel: HomeVModel by viewModels()
    private val connectedListener: ConnectedAnimatorListener by lazy { ConnectedAnimatorListener() }
    /**
     * Set only when a reconnect arrives while connected. The next 99 state that finds
     * pendingToggle true clicks the toggle once to connect again, then clears this flag.
     */
    private var connectReady = false
    /**
     * When false, the next 99 state or end of the connected animation opens the next page. When
     * true, that event only resets it to false. Starts true, so the first connect after launch
     * does not navigate: the animation end finds true, sets false and stays on this screen.
     */
    private var pendingToggle = true

    /**
     * Each dialog is built on first use and reused afterwards, which is why each show first
     * dismisses an instance still on screen.
     */
    private val attentionDialog: WaitDialog by lazy { WaitDialog(this) }
    private val askDisconnectDialog: ConfirmDialog by lazy { ConfirmDialog(this) }
    private val connectFailDialog: SingleButtonDialog by lazy { SingleButtonDialog(this) }
    private val updateDialog: UpdateDialog by lazy { UpdateDialog(this) }

    /** The system's VPN consent; an OK lets the blocked connect go ahead. */
    private val vpnConsentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // onSlideListener ignores the state argument and reads ProxyStateStore itself, so passing
        // 0 here starts the proxy only if it is still idle.
        if (it.resultCode == RESULT_OK) onSlideListener(binding.slideToggleView, 0)
    }

    /**
     * Returns true on every path. When connected, the stop waits for the user to confirm through
     * sureImg, and each show replaces the previous click listener. In any other state the proxy is
     * stopped at once, the toggle is reset and pendingToggle is set, so the following 99 state
     * does not navigate.
     */
    override suspend fun onCloseBeforeListener(): Boolean {
        val isConnected = ProxyStateStore.isConnected()
        if (isConnected) {
            if (askDisconnectDialog.isShowing) {
                askDisconnectDialog.dismiss()
            }
            askDisconnectDialog.show()
            askDisconnectDialog.binding.sureImg.setOnClickListener {
                askDisconnectDialog.dismiss()
                lifecycleScope.launch {
                    homeViewModel.stopProxy(false)
                }
            }
        } else {
            lifecycleScope.launch {
                homeViewModel.stopProxy(false)
                binding.slideToggleView.reset()
                pendingToggle = true
            }
        }
        return true
    }

    /**
     * Returns true to block the connect and false to let the caller go on to onSlideListener. The
     * checks run in order and the first failing one returns: the IS_CN flag, then the network,
     * then server loading. loadingState is compared with false, so a null value passes this check.
     */
    override suspend fun onOpenBeforeListener(): Boolean = withContext(Dispatchers.Main) {
        val isChinaVal = sp.getBoolean("IS_CN", false)
        if (isChinaVal) {
            if (attentionDialog.isShowing) {
                attentionDialog.dismiss()
            }
            attentionDialog.show()
            attentionDialog.binding.okButton.setOnClickListener {
                attentionDialog.dismiss()
            }
            return@withContext true
        }
        if (checkNetStatus().not()) {
            TipBar.make(binding.root).setText(getString(R.string.network_poor)).setDuration(0).show()
            return@withContext true
        }
        if (D101ProxyManager.loadingState.value == false) {
            TipBar.make(binding.root).setText(getString(R.string.server_list_data_is_loading)).setDuration(0).show()
            return@withContext true
        }
        // Example: prepare returns null, the job yields true and false is returned, so the connect
        // proceeds. Prepare returns an intent, it is launched, the job yields false and true
        // blocks the connect until vpnConsentLauncher sees RESULT_OK.
        val permissionJob = async {
            // prepare() returns null only when VPN consent is already granted; a needed consent
            // blocks this connect and asks the user for it.
            VpnService.prepare(this@HomeActivity)?.also { vpnConsentLauncher.launch(it) } == null
        }
        !permissionJob.await()
    }

    /**
     * Decides the direction at run time: an idle proxy is started through toStartProxy, and any
     * other state is stopped with stopProxy(true).
     */
    override fun onSlideListener(view: SlideToggleView, state: Int) {
        lifecycleScope.launch {
            val isIdle = ProxyStateStore.isIdle()
            AdLog.d(
                "HomeActivity >>> onSlideListener --> isIdle\uff1a$isIdle, current vpn state is " +
                    ConnectionStateText.toStateName(ProxyStateStore.state)
            )
            if (isIdle) {
                toStartProxy()
            } else {
                homeViewModel.stopProxy(true)
            }
        }
    }

    /**
     * Registers this activity for EventBus, which onDestroy undoes. The small home ad is shown
     * only when the adapter delivers a non-null one. The update check and core setup run side by
     * side in lifecycleScope.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_HOME") { ad ->
            if (ad != null) {
                showSmallAd(ad)
            }
        }
        lifecycleScope.launch {
            joinAll(
                async { checkUpdate() },
                async { initJob() }
            )
        }
    }

    /**
     * Builds the core from a UniteProxyInstance, then wires the two server observers to this
     * activity's lifecycle.
     */
    private suspend fun initJob() {
        AdLog.d("$localClassName >>> initJob()")
        homeViewModel.initCore(UniteProxyInstance(this))
        // A new fastest server becomes the current one, except the one found by an idle refresh
        // (refreshIfIdle), which keeps the user's server and allows the next one again.
        D101ProxyManager.freeFastServerLiveData.observe(this) { server ->
            if (D101ProxyManager.refreshAllowed) {
                HomeVModel.serverLiveData.value = server
            } else {
                D101ProxyManager.refreshAllowed = true
            }
        }
        // Every change of the current server rebinds the server row, whether it came from the
        // fastest-server observer above or from elsewhere.
        HomeVModel.serverLiveData.observe(this) { server ->
            binding.serverView.bindCountry(server.country, server.alisa_name)
        }
    }

    /**
     * Each clickable view sends to a main-thread actor with the default rendezvous channel.
     * trySend succeeds only while the actor is waiting, so taps that arrive while an earlier one
     * is still being handled are dropped, not queued.
     */
    override fun initView(binding: HomeBinding) {
        binding.toolbar.setTitle(R.string.app_name)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_menu)
        binding.toolbar.setNavigationOnClickListener {
            EventTracker.track("szmu23")
            startActivity(Intent(this, MenuActivity::class.java))
        }

        // only the d101b and d101c flavors use the plain toggle button
        binding.toggleBtn.visibility =
            if ("d101" == "d101b" || "d101" == "d101c") View.VISIBLE else View.GONE

        val toggleActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
            for (view in channel) {
                // Clicking the slide toggle sends into slideActor, so the plain button goes
                // through the same open and close checks.
                binding.slideToggleView.performClick()
            }
        }
        binding.toggleBtn.setOnClickListener { toggleActor.trySend(it) }

        binding.slideToggleView.visibility =
            if ("d101" == "d101b" || "d101" == "d101c") View.GONE else View.VISIBLE
        binding.slideToggleView.setSlideReleaseListener(this)
        binding.slideToggleView.setSlideToggleListener(this)
        binding.slideToggleView.bindScope(lifecycleScope)
        val slideActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
            for (view in channel) {
                if (ProxyStateStore.isIdle()) {
                    // onOpenBeforeListener returns false only when every check passed and VPN
                    // consent was already granted.
                    if (!onOpenBeforeListener()) {
                        onSlideListener(binding.slideToggleView, 0)
                    }
                } else {
                    // Its Boolean result is not used, because the close path does its stop itself.
                    onCloseBeforeListener()
                }
            }
        }
        binding.slideToggleView.setOnClickListener { slideActor.trySend(it) }

        val animActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
            for (view in channel) {
                binding.slideToggleView.performClick()
            }
        }
        // A tap on the animation acts exactly like a tap on the slide toggle.
        binding.connectAnim.setOnClickListener { animActor.trySend(it) }

        val serverActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
            for (view in channel) {
                startActivity(Intent(this@HomeActivity, ProxyActivity::class.java))
            }
        }
        binding.serverView.setOnClickListener { serverActor.trySend(it) }

        // The state observer and the timer text collector run in separate coroutines, so neither
        // one blocks the other.
        lifecycleScope.launch {
            observeVpnState()
        }
        lifecycleScope.launch {
            // collectLatest drops work for a stale value, so only the newest timer text is
            // written.
            TimingUtils.timeText.collectLatest {
                binding.downTimeTxt.text = it
            }
        }

        val performanceActor = lifecycleScope.actor<View>(Dispatchers.Main.immediate) {
            for (view in channel) {
                openResultActivity()
            }
        }
        binding.netPerformance.setOnClickListener { performanceActor.trySend(it) }
    }

    private fun openResultActivity() = startActivity(Intent(this, ResultActivity::class.java))

    /**
     * Switches to the main thread because toNextPage calls this from Dispatchers.Default.
     */
    private suspend fun showFullAd(ad: AdConfig) = withContext(Dispatchers.Main.immediate) {
        AdManager.showFullAd(this@HomeActivity, ad)
    }

    private suspend fun showSmallAd(ad: AdConfig) {
        withContext(Dispatchers.Main.immediate) {
            AdManager.showSmallAd(this@HomeActivity, ad, binding.smallAdContainer)
        }
    }

    /**
     * Tracks the first connect attempt once, guarded by its preference key, and then every
     * attempt. It waits one second off the main thread and then starts the proxy on Main.
     */
    private suspend fun toStartProxy() {
        withContext(Dispatchers.Default) {
            val connectEventSent = sp.getBoolean("7co26y", false)
            if (connectEventSent.not()) {
                sp.edit().putBoolean("7co26y", true).apply()
                EventTracker.track("7co26y")
            }
            EventTracker.track("dxxxkx")
            delay(1000L)
            withContext(Dispatchers.Main.immediate) {
                homeViewModel.startProxy()
            }
        }
    }

    /**
     * Added in state 100 so that the end of the current connecting loop switches the view to its
     * connected look.
     */
    inner class ConnectedAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // Once only: a cancel also ends, and setAnimation below cancels the running animation.
            binding.connectAnim.removeAnimatorListener(this)
            // Same rule as in state 99: false opens the next page, and true is consumed without
            // navigating.
            if (pendingToggle.not()) {
                lifecycleScope.launch {
                    toNextPage()
                }
            } else {
                pendingToggle = false
            }
            if ("d101" != "d101b" && "d101" != "d101c") {
                binding.downTimeTxt.visibility = View.VISIBLE
                binding.stopStr.visibility = View.VISIBLE
                // Show connected animation
                binding.connectAnim.setAnimation("anim/connect_success.json")
                binding.connectAnim.setRepeatCount(ValueAnimator.INFINITE)
                binding.connectAnim.playAnimation()
            }

            EventTracker.track("xh0x0x")
            // The performance entry appears only here, and observeVpnState hides it again for any
            // state other than 100.
            binding.netPerformance.visibility = View.VISIBLE
        }
    }

    /**
     * The first-resume event is stored and tracked once, and the resume event is tracked every
     * time. Both ad placements are loaded again on each resume.
     */
    override fun onResume() {
        super.onResume()
        AdLog.d("HomeActivity >>> onResume()")
        if (sp.getBoolean("wo1zht", false).not()) {
            sp.edit().putBoolean("wo1zht", true).apply()
            EventTracker.track("wo1zht")
        }
        EventTracker.track("e68ydz")
        AdManager.load("AD_HOME", "AD_CONNECT")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Returns true for every item, including ids that match no branch.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.action_clean -> {
                startActivity(Intent(this, CleanActivity::class.java))
            }

            R.id.action_location -> {
                EventTracker.track("xcrvq3")
                startActivity(Intent(this, LocationActivity::class.java))
            }

            R.id.action_vip -> {
                startActivity(Intent(this, SubscriptActivity::class.java))
            }
        }
        return true
    }

    /**
     * Delivered on the main thread. A reconnect while connected sets both flags and stops the
     * proxy. The coming 99 state then skips navigation and clicks the toggle to connect again. A
     * reconnect in any other state clicks the toggle right away. launchWhenResumed holds the work
     * until the activity is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BusEvent) {
        if (event is ReconnectEvent) {
            lifecycleScope.launchWhenResumed {
                val isConnected = ProxyStateStore.isConnected()
                if (isConnected) {
                    pendingToggle = true
                    connectReady = true
                    homeViewModel.stopProxy(false)
                } else {
                    binding.slideToggleView.performClick()
                }
            }
        } else if (event is DisconnectEvent) {
            // Set first so that the 99 state caused by this stop does not open the next page.
            pendingToggle = true
            lifecycleScope.launch {
                homeViewModel.stopProxy(false)
            }
        }
    }

    /**
     * Sends the task to the background instead of finishing, so this activity and its observers
     * stay alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * When checkFullAdShow yields an ad, it is shown full-screen and ResultActivity is not opened.
     * A null result opens ResultActivity on the main thread instead.
     */
    private suspend fun toNextPage() = withContext(Dispatchers.Default) {
        checkFullAdShow()?.also { ad ->
            showFullAd(ad)
        } ?: withContext(Dispatchers.Main.immediate) {
            openResultActivity()
        }
    }

    /**
     * A false result from checkUpdateInfo returns without a dialog. onNewIntent calls this again,
     * so reopening the running activity checks again.
     */
    private suspend fun checkUpdate() {
        AdLog.d("$localClassName >>> checkUpdate()")
        if (homeViewModel.checkUpdateInfo().not()) return
        withContext(Dispatchers.Main.immediate) {
            updateDialog.show()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        lifecycleScope.launch {
            checkUpdate()
        }
    }

    /**
     * Clears and hides both ad containers when the screen stops, and only those that are visible.
     */
    override fun onStop() {
        super.onStop()
        if (binding.smallAdContainer.visibility == View.VISIBLE) {
            binding.smallAdContainer.removeAllViews()
            binding.smallAdContainer.visibility = View.GONE
        }
        if (binding.bannerAdContainer.visibility == View.VISIBLE) {
            binding.bannerAdContainer.removeAllViews()
            binding.bannerAdContainer.visibility = View.GONE
        }
    }

    /**
     * collectLatest cancels handling of a state as soon as a newer one arrives, for example while
     * state 100 is still waiting on its timer and animation jobs.
     */
    suspend fun observeVpnState() {
        homeViewModel.statusFlow.collectLatest { state ->
            AdLog.d("VpnStateFlow is ${ConnectionStateText.toStateName(state)}")
            // Lottie reports a cancelled animation as ended, so the connected listener must not
            // outlive the connected state, or it would use up a pending reconnect.
            if (state != 100) binding.connectAnim.removeAnimatorListener(connectedListener)
            when (state) {
                99 -> {
                    TimingUtils.cancelTimer()
                    binding.downTimeTxt.visibility = View.GONE
                    binding.stopStr.visibility = View.GONE
                    binding.connectAnim.cancelAnimation()
                    binding.toggleBtn.setText(getString(R.string.p_not_connected))
                    val btnConnect = getString(R.string.p_not_connected)
                    binding.slideToggleView.setToggleText(btnConnect)
                    binding.slideToggleView.reset()
                    binding.connectAnim.setImageResource(R.mipmap.ic_unconnect)
                    // Example: after the first connect the animation end left pendingToggle false.
                    // A later slide stops the proxy, this branch sees false and calls toNextPage.
                    // A stop that set pendingToggle true only resets it, plus one toggle click if
                    // connectReady was set.
                    if (pendingToggle.not()) {
                        toNextPage()
                    } else {
                        pendingToggle = false
                        if (connectReady) {
                            binding.slideToggleView.performClick()
                            connectReady = false
                        }
                    }
                }
                100 -> {
                    EventTracker.track("sgtxsd")
                    val btnConnected = getString(R.string.status_connected)
                    binding.toggleBtn.setText(btnConnected)
                    binding.slideToggleView.setToggleText(btnConnected)
                    // The timer start and the listener setup run as two jobs in lifecycleScope,
                    // and both are joined before this state's handling finishes.
                    val timeJob = lifecycleScope.async {
                        TimingUtils.startTimer(lifecycleScope)
                    }
                    val uiJob = lifecycleScope.async {
                        // let the looping animation finish its current round, then switch to the connected state
                        binding.connectAnim.removeAnimatorListener(connectedListener)
                        binding.connectAnim.addAnimatorListener(connectedListener)
                        binding.connectAnim.setRepeatCount(0)
                    }
                    timeJob.join()
                    uiJob.join()
                }
                // Only 101 records the first-time event and the per-attempt event. Both codes loop
                // the connecting animation, and the label depends on whether ProxyStateStore
                // reports disconnecting.
                101, 102 -> {
                    if (state == 101) {
                        if (sp.getBoolean("ut486s", false).not()) {
                            sp.edit().putBoolean("ut486s", true).apply()
                            EventTracker.track("ut486s")
                        }
                        EventTracker.track("8f4ndi")
                    }
                    binding.connectAnim.setAnimation("anim/connecting.json")
                    binding.connectAnim.setRepeatCount(ValueAnimator.INFINITE)
                    binding.connectAnim.playAnimation()
                    val isDisconnect = ProxyStateStore.isDisconnecting()
                    val btnString = if (isDisconnect) getString( R.string.p_disconnect) else getString( R.string.p_connecting)
                    binding.toggleBtn.setText(btnString)
                    binding.slideToggleView.setToggleText(btnString)
                }
                103 -> {
                    EventTracker.track("xjs8lo")
                    // Set so that no later 99 state or animation end navigates after a failure.
                    pendingToggle = true
                    binding.connectAnim.cancelAnimation()
                    binding.connectAnim.setImageResource(R.mipmap.ic_unconnect)
                    binding.toggleBtn.setText(getString(R.string.p_not_connected))
                    val btnConnect = getString(R.string.p_not_connected)
                    binding.slideToggleView.setToggleText(btnConnect)
                    binding.slideToggleView.reset()
                    binding.downTimeTxt.visibility = View.GONE
                    binding.stopStr.visibility = View.GONE
                    if (connectFailDialog.isShowing) {
                        connectFailDialog.dismiss()
                    }
                    connectFailDialog.show()
                    connectFailDialog.binding.tryAgainButton.setOnClickListener {
                        connectFailDialog.dismiss()
                        // Trying again clicks the toggle, so the retry passes through the same
                        // pre-connect checks as a first attempt.
                        binding.slideToggleView.performClick()
                    }
                }
            }
            // Hides the performance entry for every state other than 100. It becomes visible again
            // only when a connected animation ends.
            if (state != 100) {
                if (binding.netPerformance.visibility == View.VISIBLE) {
                    binding.netPerformance.visibility = View.INVISIBLE
                }
            }
        }
    }
}
