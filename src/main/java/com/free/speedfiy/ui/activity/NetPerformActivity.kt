/*
 * Runs a network check screen: it shows the network type, bandwidth, latency, proxy state and
 * whether two target packages' sites can be reached. The connection-type check runs first through
 * the phone-state permission request. Proxy, speed and delay results arrive through LiveData
 * observers that write straight into the binding. A coroutine on the Default dispatcher runs the
 * server check and the target lookup side by side, then hands the lookup map to changeFindValue on
 * the main thread. A small native or banner ad is shown when its adapter supplies a config, and
 * the ad containers are emptied in onStop.
 */
package com.free.speedfiy.ui.activity

import android.Manifest
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import ads.AdConfig
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.speedfiy.R
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.NetVModel
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.AdLog
import util.TipBar
import app.binding.NetPerformBinding

class NetPerformActivity : BaseBindingActivity<NetPerformBinding>() {

    /**
     * 结束页广告适配器
     */
    private var extraCheckAdapter: ForExtraCheckAdapter? = null

    private val netViewModel: NetVModel by viewModels()

    /**
     * Each entry must contain "chrome" or "katana" to be shown in changeFindValue; any other entry
     * still counts toward the overall result but updates no text view.
     */
    private val targetPackages = listOf("com.android.chrome", "com.facebook.katana")

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. Both branches hide the progress spinner, so the status
     * row always settles, with the text showing either the type or "unknown".
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            val networkType = netViewModel.getNetworkType(this)
            binding.status.text = networkType
            binding.netProgress.isVisible = false
            binding.netStatusImg.isVisible = true
        } else {
            TipBar.make(binding.root).setText(getString(R.string.no_read_network_permission_toast)).setDuration(0).show()
            binding.status.text = getString(R.string.unknown)

            binding.netProgress.isVisible = false
            binding.netStatusImg.isVisible = true
        }
    }

    override fun initView(binding: NetPerformBinding) {
        binding.toolbar.setTitle(R.string.network_performance)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener {
            // The elvis operator falls back to the default back action only when the adapter is
            // null or its backPressed() returns null.
            extraCheckAdapter?.backPressed() ?: super.onBackPressed()
        }
    }

    override fun initData() {

        // 请求获取网络权限
        permissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)

        // 小广告适配器
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_REPORT") { adConfig ->
            if (adConfig != null) {
                showSmallAd(adConfig)
            }
        }

        // The callback finishes this activity, so back navigation can end here rather than in
        // super.onBackPressed.
        extraCheckAdapter = ForExtraCheckAdapter(lifecycleScope, this) {
            finish()
        }

        // 观察网络带宽
        netViewModel.netSpeed().observe(this) { speedText ->
            binding.packetValue.text = speedText
        }

        // 观察网络延迟
        netViewModel.netDelay().observe(this) { latencyValue ->
            binding.latencyValue.text = "${latencyValue}ms"
        }

        // 观察当前连接的代理
        netViewModel.proxyState().observe(this) {
            binding.proxyProgress.isVisible = false
            binding.proxyStatusImg.isVisible = true

            binding.dnsValue.text = getString(R.string.secure)
            binding.connectivityValue.text = getString(R.string.success)
            binding.bypassingValue.text = getString(R.string.success)
        }

        // The target lookup is started with async and not awaited until the server check finishes.
        // Both run concurrently, and the website row updates only after both are done.
        lifecycleScope.launch(Dispatchers.Default) {
            // 检测当前服务器的网络
            val netJob = launch {
                // The host is null when no server has been posted to HomeVModel.serverLiveData
                // yet.
                netViewModel.checkNet(HomeVModel.serverLiveData.value?.host)
            }

            // 检测目标网站是否可访问
            val findJob = async {
                netViewModel.findTargets(targetPackages)
            }

            // 等待网络检测完成，再处理检测结果
            netJob.join()

            // 更新 target 状态（返回的是一个包含包名和可访问状态的 Map<String, Boolean>）
            changeFindValue(findJob.await())
        }
    }

    /**
     * 处理返回值
     */
    private suspend fun changeFindValue(map: Map<String, Boolean>) = withContext(Dispatchers.Main.immediate) {
        // Starts true and is cleared by any package that is missing or false. For example, the map
        // {"com.android.chrome" to true} leaves katana absent, so it reads as false, faceValue
        // shows error2 in proxy_red, and the status image becomes ic_error.
        var isSuccess = true

        targetPackages.forEach {
            // A package missing from the map is treated as unreachable.
            val isOk = map[it] ?: false

            val findFlag: String
            val textColor: Int
            if (isOk) {
                findFlag = getString(R.string.success)
                textColor = ContextCompat.getColor(this@NetPerformActivity, R.color.def_text_color)
            } else {
                findFlag = getString(R.string.error2)
                textColor = ContextCompat.getColor(this@NetPerformActivity, R.color.proxy_red)
                isSuccess = false
            }

            when {
                it.contains("chrome") -> {
                    binding.googleValue.text = findFlag
                    binding.googleValue.setTextColor(textColor)
                }

                it.contains("katana") -> {
                    binding.faceValue.text = findFlag
                    binding.faceValue.setTextColor(textColor)
                }
            }
        }

        binding.websiteProgress.isVisible = false
        binding.websiteStatusImg.isVisible = true

        if (isSuccess) {
            // 全部达标
            binding.websiteStatusImg.setImageResource(R.mipmap.ic_selected_round)
        } else {
            // 部分达标
            binding.websiteStatusImg.setImageResource(R.mipmap.ic_error)
        }
    }

    override fun onBackPressed() {
        // Same fallback as the toolbar navigation button, so both back routes behave alike.
        extraCheckAdapter?.backPressed() ?: super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()

        // Called on every resume, so both ad places are requested again each time the screen comes
        // back to the foreground.
        AdManager.load("AD_HOME", "AD_REPORT")
    }

    override fun onStop() {
        super.onStop()
        // Removing the ad views here means a returning user sees empty, hidden containers until
        // showSmallAd runs again.
        with(binding) {
            // 清理广告
            if (smallAdContainer.visibility == View.VISIBLE) {
                smallAdContainer.removeAllViews()
                smallAdContainer.isVisible = false
            }

            if (bannerAdContainer.visibility == View.VISIBLE) {
                bannerAdContainer.removeAllViews()
                bannerAdContainer.isVisible = false
            }
        }
    }

    /**
     * 底部栏原生广告布局
     * */
    private suspend fun showSmallAd(adConfig: AdConfig): Unit = withContext(Dispatchers.Main.immediate) {
        AdLog.d("HomeActivity >>> showSmallAd() ---> location：${adConfig.adPlace}, type：${adConfig.type}，id: ${adConfig.placeId}, priority：${adConfig.priority}")
        // Types other than "nav" and "ban" are ignored, and both containers keep their current
        // state.
        when (adConfig.type) {
            "nav" -> {
                binding.smallAdContainer.isVisible = true
                // Only one of the two containers is shown at a time; the "ban" branch mirrors
                // this.
                if (binding.bannerAdContainer.visibility == View.VISIBLE) {
                    binding.bannerAdContainer.isVisible = false
                }
                NavViewAdapter.Builder.requireInstance().setLayoutType(99).setMediaMode(500).bind(adConfig, binding.smallAdContainer)
            }
            "ban" -> {
                try {
                    // The cast happens before any view changes, so a config whose ad is not an
                    // AdView leaves both containers untouched. Any exception, including one from
                    // addView, is printed and swallowed.
                    val bannerView = adConfig.ad as AdView

                    binding.bannerAdContainer.isVisible = true

                    if (binding.smallAdContainer.visibility == View.VISIBLE) {
                        binding.smallAdContainer.isVisible = false
                    }

                    binding.bannerAdContainer.addView(bannerView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the adapter makes any later back press take the default path.
        extraCheckAdapter = null
    }
}
