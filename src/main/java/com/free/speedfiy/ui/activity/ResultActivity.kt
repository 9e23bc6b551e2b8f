/*
 * Shows the result screen after a proxy connection: live upload and download speeds, a connection
 * timer, the server's flag and name, a one-time rating panel and one small ad. initData registers
 * this activity as a byte-count listener with UniteProxyManager, and onDestroy removes it. The
 * server info comes from HomeVModel LiveData, and the timer text comes from TimingUtils. onResume
 * asks AdManager to load ads, ForSmallAdCheckAdapter passes each AdConfig to showSmallAd, and
 * onStop clears whichever ad container is showing. Clearing it means the next ad is bound into an
 * empty container.
 */
package com.free.speedfiy.ui.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.binding.ResultBinding
import listener.ByteCountListener
import com.core.uniteproxy.UniteProxyManager
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.R
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.utils.TimingUtils
import com.free.speedfiy.widget.ScoringStarView
import com.google.android.gms.ads.AdView
import formatter.TrafficFormatter
import ads.AdConfig
import analytics.EventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import bitmap.BitmapLoader
import app.helper.ExternalIntentHelper
import log.AdLog

class ResultActivity : BaseBindingActivity<ResultBinding>(), ByteCountListener {
    override fun onByteCountChange(speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long) {
        // Each callback launches a coroutine that runs its view writes only while the activity is
        // resumed, so callbacks that arrive while paused wait until the screen returns. speedOut
        // is shown as the upload speed and speedIn as the download speed.
        lifecycleScope.launchWhenResumed {
            // 上传
            binding.resultInfoLayout.tvUploadSpeed.text = TrafficFormatter.format(
                this@ResultActivity,
                speedOut,
                false
            )
            // 下载
            binding.resultInfoLayout.tvDownloadSpeed.text = TrafficFormatter.format(
                this@ResultActivity,
                speedIn,
                false
            )
        }
    }

    override fun initData() {

        UniteProxyManager.instance.add(this)

        // A null AdConfig is ignored. showSmallAd is a suspend function, so this callback runs in
        // a coroutine context.
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_REPORT") {
            it?.let {
                showSmallAd(it)
            }
        }

        // The observer is tied to this activity's lifecycle, and every server it receives
        // refreshes the flag and country name.
        HomeVModel.serverLiveData.observe(this) {
            updateServerInfo(it)
        }

        //时间更新
        lifecycleScope.launch {
            // collectLatest drops any unfinished handling of the old text when new text arrives;
            // here it only sets the label.
            TimingUtils.timeText.collectLatest {
                binding.resultInfoLayout.tvConnectTime.text = it
            }
        }

    }

    private fun updateServerInfo(server: BaseServer) {
        val imgHeader = binding.resultInfoLayout.ivCountryFlag
        // The flag bitmap is looked up in the app assets by the server's country value.
        val bitmap = BitmapLoader.loadFlag(assets, server.country)
        imgHeader.setImageBitmap(bitmap)
        binding.resultInfoLayout.tvCountryName.text =server.country_name
    }

    override fun initView(binding: ResultBinding) {
        // 设置标题
        binding.toolbar.setTitle(R.string.connect_result)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener(View.OnClickListener {//点击退出
            super.onBackPressed()
        })

        //点击网络检测按钮
        binding.networkButton.setOnClickListener {
            EventTracker.track("mu0866")
            val intent = Intent(this, NetPerformActivity::class.java)
            startActivity(intent)
            // Finishing here takes this screen off the back stack, unlike the booster button
            // below, where Back returns to this result.
            finish()
        }

        //点击加速按钮
        binding.boosterButton.setOnClickListener {
            EventTracker.track("yl15mj")
            val intent = Intent(this, CleanActivity::class.java)
            startActivity(intent)
        }

        //评分控件
        var openScoreView = sp.getBoolean("OPEN_SCORE_VIEW", true)
        val num = sp.getInt("PROXY_CONNECT_NUM", 0)
        if (num >= 100) {
            sp.edit().putInt("PROXY_CONNECT_NUM", 0).apply()
            openScoreView = true
        }
        binding.scoringViewLayout.root.visibility = if (openScoreView) View.VISIBLE else View.GONE

        if (openScoreView) {
            binding.scoringViewLayout.ratingStarView.run {
                setOnRatingChangeListener(object : ScoringStarView.RatingChangeListener {
                    override fun onRatingChanged(rating: Float) {
                        EventTracker.track("1q6z0c")
                        // Ratings above 3, such as 4 or 5, open this package's store page; 3 or
                        // lower opens an email to the address in R.string.email_address.
                        if (rating > 3f) {
                            ExternalIntentHelper.openUrl(
                                this@ResultActivity,
                                "https://play.google.com/store/apps/details?id=${pkgName}"
                            )
                        } else {
                            val email = getString(R.string.email_address)
                            ExternalIntentHelper.sendEmail(this@ResultActivity, email)
                        }
                        binding.scoringViewLayout.root.visibility = View.GONE
                        // Once a rating is given, the flag is saved as false, so the panel returns
                        // only through the counter path above.
                        sp.edit().putBoolean("OPEN_SCORE_VIEW", false).apply()
                    }
                })
            }
        }

    }

    /**
     * 显示小广告
     */
    private suspend fun showSmallAd(adConfig: AdConfig) {
        // 切换到主线程执行广告显示
        withContext(Dispatchers.Main.immediate) {
            AdLog.d("HomeActivity >>> showSmallAd() ---> location：${adConfig.adPlace}, type：${adConfig.type}，id: ${adConfig.placeId}, priority：${adConfig.priority}")
            // "nav" shows the native container and hides the banner. "ban" casts the ad to AdView,
            // and a failed cast is caught, which leaves the containers unchanged. For any type,
            // the placeholder is hidden afterward.
            when (adConfig.type) {
                // 显示自然广告
                "nav" -> {
                    binding.smallAdContainer.visibility = View.VISIBLE
                    if (binding.bannerAdContainer.visibility == View.VISIBLE) {
                        binding.bannerAdContainer.visibility = View.GONE
                    }
                    NavViewAdapter.Builder.requireInstance()
                        .setLayoutType(99)
                        .setMediaMode(501)
                        .bind(adConfig, binding.smallAdContainer)
                }
                // 显示Banner广告
                "ban" -> {
                    try {
                        val adView = adConfig.ad as AdView
                        binding.bannerAdContainer.visibility = View.VISIBLE
                        if (binding.smallAdContainer.visibility == View.VISIBLE) {
                            binding.smallAdContainer.visibility = View.GONE
                        }
                        binding.bannerAdContainer.addView(adView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            //隐藏占位view
            binding.adPlaceholderImage.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the registrations made in initData. Cancelling lifecycleScope is wrapped in
        // try, so an exception there is swallowed.
        UniteProxyManager.instance.remove(this)
        HomeVModel.serverLiveData.removeObservers(this)
        try {
            // 取消协程作用域
            lifecycleScope.cancel()
        } catch (_: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume requests both the AD_HOME and AD_REPORT placements again.
        AdManager.load("AD_HOME", "AD_REPORT")
    }

    override fun onStop() {
        super.onStop()
        // Each visible container is emptied and hidden, and the placeholder is shown again until
        // showSmallAd binds a new ad.
        if (binding.smallAdContainer.visibility == View.VISIBLE) {
            binding.smallAdContainer.removeAllViews()//移除view
            binding.smallAdContainer.visibility = View.GONE
            binding.adPlaceholderImage.visibility = View.VISIBLE
        }
        if (binding.bannerAdContainer.visibility == View.VISIBLE) {
            binding.bannerAdContainer.removeAllViews()//移除view
            binding.bannerAdContainer.visibility = View.GONE
            binding.adPlaceholderImage.visibility = View.VISIBLE
        }
    }

}
