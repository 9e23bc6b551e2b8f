/*
 * Shows a server-selection screen: a toolbar, a one-page pager of ProxyListFragment that shares
 * this activity's ProxyVModel, and a loading animation driven by D101ProxyManager.loadingState.
 * initData creates a ForExtraCheckAdapter, whose lambda finishes the activity, and starts
 * observing the loading state. Back presses from both the toolbar and the system go to that
 * adapter first. The refresh menu item asks for confirmation through a dialog when a proxy is
 * connected, and otherwise refreshes straight away if the network check passes.
 */
package com.free.speedfiy.ui.activity

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.binding.ProxyBinding
import app.dialog.ProxyStatusDialog
import app.model.ProxyStateStore
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.speedfiy.R
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.fragment.ProxyListFragment
import com.free.speedfiy.ui.vm.ProxyVModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import util.TipBar
import log.AdLog
import org.greenrobot.eventbus.EventBus
import event.DisconnectEvent

class ProxyActivity : BaseBindingActivity<ProxyBinding>() {

    val viewModel by viewModels<ProxyVModel>()

    var adapter : ForExtraCheckAdapter? =null
    val cancelDialog: ProxyStatusDialog by lazy {
        ProxyStatusDialog(this)
    }
    /**
     * When loading is true the view is hidden and its animation stopped; when false it is shown
     * and played.
     */
    private fun onLoadStatusChanged(loading: Boolean) {
        AdLog.d("load status $loading")
        binding.loadView.visibility = if (loading) View.GONE else View.VISIBLE
        if (loading) {
            binding.loadView.cancelAnimation()
        } else {
            binding.loadView.playAnimation()
        }
    }
    // Falls back to the default back handling when no adapter is set.
    private fun onNavigationClick(v: View) {
        if (adapter?.backPressed()==null){
            super.onBackPressed()
        }
    }

    /**
     * Position 0 gets the free label and every other position gets the vip label; with one page,
     * only the free tab appears.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        if (position==0){
            tab.setText(getString(R.string.tab_free))
        }else{
            tab.setText(getString(R.string.tab_vip))
        }
    }

    override fun initData() {
        // The adapter holds lifecycleScope and this activity, and the trailing lambda closes the
        // screen.
        adapter= ForExtraCheckAdapter(lifecycleScope, this) {
            finish()
        }
        // The observer is bound to this activity's lifecycle, and onDestroy also removes it
        // explicitly.
        D101ProxyManager.loadingState.observe(this) { loading ->
            onLoadStatusChanged(loading)
        }
    }

    override fun initView(binding: ProxyBinding) {
        binding.toolbar.let {
            it.setTitle(R.string.change_server)
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.setNavigationIcon(R.mipmap.ic_return)
            it.setNavigationOnClickListener {v->onNavigationClick(v) }
        }
        binding.pager.apply {
            adapter = ProxyPagerAdapter(this@ProxyActivity)
        }
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            configureTab(tab, position)
        }.attach()

    }

    inner class ProxyPagerAdapter(
        fragmentActivity: FragmentActivity
    ) : FragmentStateAdapter(fragmentActivity) {

        override fun getItemCount(): Int {
            return 1
        }

        override fun createFragment(position: Int): Fragment {
            // Each page receives the activity-scoped viewModel, so the fragment and the activity
            // share one ProxyVModel.
            return ProxyListFragment.newInstance(position, viewModel)
        }
    }

    override fun onBackPressed() {
        // The press is consumed only when backPressed() returns non-null; a null result or a
        // cleared adapter falls through to the default handling.
        if (adapter?.backPressed()==null){
            super.onBackPressed()
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.proxy_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        D101ProxyManager.loadingState.removeObservers(this@ProxyActivity)
        // After this, any later back press takes the default path.
        adapter = null
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_refresh -> {
                val isConnected = ProxyStateStore.isConnected()
                // When connected, refreshing waits for confirmation in the dialog instead of
                // running at once.
                if (isConnected) {
                    // An open dialog is dismissed first, so show() always starts from a closed
                    // dialog.
                    if (cancelDialog.isShowing) {
                        cancelDialog.dismiss()
                    }
                    cancelDialog.show()
                    cancelDialog.showDisconnectedToast()
                    cancelDialog.binding.let {
                        // The click listener is set again on every refresh tap, replacing the
                        // previous one.
                        it.rightTxt.setOnClickListener {
                            if (checkNetStatus()){
                                // DisconnectEvent is posted before the refresh, and the dialog is
                                // dismissed whether or not the network check passes.
                                EventBus.getDefault().post(DisconnectEvent())
                                D101ProxyManager.refreshServer()
                            }else{
                                TipBar.make(binding.root).setText(getString(R.string.network_poor)).setDuration(Toast.LENGTH_SHORT).show()
                            }
                            cancelDialog.dismiss()
                        }
                    }
                } else {
                    if (checkNetStatus()){
                        D101ProxyManager.refreshServer()
                    }else{
                        TipBar.make(binding.root).setText(getString(R.string.network_poor)).setDuration(Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Every item returns true, including ids other than action_refresh.
        return true
    }


}
