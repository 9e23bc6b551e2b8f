/*
 * Shows the device's IP and location details from D101IpManager, lets the user request them again,
 * and places either a native or a banner ad in one of two containers. initData sets up the ad
 * adapters and the LiveData observers, then posts a click on the refresh button. initView installs
 * the click listeners. Each listener forwards a tap to an actor coroutine, which handles one tap
 * and then waits a second before reading the next. A refresh disables the button until
 * cnStatusLiveData reports true. onStop and onDestroy clear the ads and observers.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.countryCode
import com.free.d101net.bean.IpDataBean
import com.free.speedfiy.R
import com.free.speedfiy.manager.D101IpManager
import com.google.android.gms.ads.AdView
import ads.AdConfig
import bitmap.BitmapLoader
import log.AdLog
import app.binding.LocationBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LocationActivity : BaseBindingActivity<LocationBinding>() {

    /**
     * Null before initData and after onDestroy. While null, back presses go straight to
     * super.onBackPressed; otherwise they are passed to backPressed.
     */
    private var extraCheckAdapter: ForExtraCheckAdapter? = null

    override fun initData() {
        // The adapter is not stored. Only non-null configs reach showSmallAd.
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_REPORT") { adConfig ->
            adConfig?.let { showSmallAd(it) }
        }
        // finish() is passed as defaultDeal, so if the adapter takes that path the screen closes.
        extraCheckAdapter = ForExtraCheckAdapter(
            lifecycleScope = lifecycleScope,
            showTarget = this, defaultDeal = {
                finish()
            }
        )
        // Both observers use method references bound to this activity's lifecycle.
        D101IpManager.ipInfoLiveData.observe(this, ::onIpDataChanged)
        D101IpManager.cnStatusLiveData.observe(this, ::onLoadingChanged)

        // Posted so initView has installed the refresh listener first. This tap goes through the
        // refresh actor, so a manual tap within the next second is dropped.
        binding.refresh.post { binding.refresh.performClick() }
    }

    override fun initView(binding: LocationBinding) {
        // Clicks that arrive while a previous one is still being handled are dropped.
        binding.returnButton.setOnClickListener(
            AloneClickListener(
                lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
                    // The clicked view is received but not used; only its arrival matters.
                    for (view in channel) {
                        when {
                            extraCheckAdapter == null -> {
                                super.onBackPressed()
                            }

                            else -> {
                                extraCheckAdapter?.backPressed()
                            }
                        }
                        // While this delay runs, the actor is not receiving. Its channel has no
                        // buffer, so trySend from the listener fails and the tap is lost.
                        delay(1000)
                    }
                })
        )
        binding.refresh.setOnClickListener(
            SecondAloneClickListener(
                lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
                    for (view in channel) {
                        refreshIp()
                        delay(1000)
                    }
                })
        )
    }

    private suspend fun refreshIp() {
        // Stays disabled until onLoadingChanged(true) re-enables it. The actor's one-second delay
        // does not restore it.
        binding.refresh.isEnabled = false
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.start()
        D101IpManager.requestIpInfo()
    }

    private fun onIpDataChanged(bean: IpDataBean) {
        // Missing latitude and longitude show the unknown string. City and region are assigned as
        // they come.
        binding.infoView.latValue.text = bean.dlat ?: getString(R.string.unknown)
        binding.infoView.lngValue.text = bean.dlon ?: getString(R.string.unknown)
        binding.infoView.cityValue.text = bean.dcity
        binding.infoView.regionValue.text = bean.dregion
        // A missing country falls back to countryCode. The flag below uses the same fallback, so
        // the text and flag match.
        binding.infoView.countryValue.text = bean.dcountry ?: countryCode
        binding.flag.setImageBitmap(
            BitmapLoader.loadFlag(
                assets,
                bean.dcountry ?: countryCode
            )
        )
        binding.ipText.text = bean.dip
    }


    /**
     * Only AppCompatImageView clicks are forwarded. The trySend result is ignored, so a refused
     * tap disappears silently.
     */
    class AloneClickListener(private val callback: SendChannel<AppCompatImageView>) : View.OnClickListener {
        override fun onClick(v: View?) {
            (v as? AppCompatImageView)?.let { imageView ->
                callback.trySend(imageView)
            }
        }
    }

    /**
     * Behaves the same as AloneClickListener but feeds the refresh actor.
     */
    class SecondAloneClickListener(private val callback: SendChannel<AppCompatImageView>) : View.OnClickListener {
        override fun onClick(v: View?) {
            (v as? AppCompatImageView)?.let { imageView ->
                callback.trySend(imageView)
            }
        }
    }

    /**
     * Only true changes state; false leaves the button and loading view as they are.
     */
    private fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            binding.refresh.isEnabled = true
            binding.loadingView.visibility = View.GONE
            binding.loadingView.stop()
        }
    }

    private suspend fun showSmallAd(adConfig: AdConfig) {
        // Runs on the main thread because it changes views, whatever dispatcher the adapter calls
        // from.
        withContext(Dispatchers.Main.immediate) {
            AdLog.d("HomeActivity >>> showSmallAd() ---> location：${adConfig.adPlace}, type：${adConfig.type}，id: ${adConfig.placeId}, priority：${adConfig.priority}")
            when (adConfig.type) {
                "nav" -> {
                    binding.smallAdContainer.visibility = View.VISIBLE
                    // The two ad containers are kept exclusive: showing one hides the other.
                    if (binding.bannerAdContainer.visibility == View.VISIBLE) {
                        binding.bannerAdContainer.visibility = View.GONE
                    }
                    NavViewAdapter.Builder.requireInstance().setLayoutType(99)
                        .setMediaMode(501).bind(
                            adConfig = adConfig,
                            viewGroup = binding.smallAdContainer
                        )
                }

                "ban" -> {
                    try {
                        // If the cast fails, the catch prints the error and leaves both containers
                        // unchanged, because visibility is set after the cast.
                        val adView = adConfig.ad as AdView
                        binding.bannerAdContainer.visibility = View.VISIBLE
                        if (binding.smallAdContainer.visibility == View.VISIBLE) {
                            binding.smallAdContainer.visibility = View.GONE
                        }
                        // The view stays until onStop removes all views from a visible container.
                        binding.bannerAdContainer.addView(adView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Same branching as the back button actor, but without its one-second gap.
        when {
            extraCheckAdapter == null -> {
                super.onBackPressed()
            }

            else -> {
                extraCheckAdapter?.backPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        D101IpManager.ipInfoLiveData.removeObservers(this)
        D101IpManager.cnStatusLiveData.removeObservers(this)
        // From here on, back presses fall through to super.onBackPressed.
        extraCheckAdapter = null
    }


    override fun onResume() {
        super.onResume()
        // Requests loads for both ad places on every resume.
        AdManager.load("AD_HOME", "AD_REPORT")
    }

    override fun onStop() {
        super.onStop()
        // Only containers that are visible are emptied and hidden.
        if (binding.smallAdContainer.visibility == View.VISIBLE) {
            binding.smallAdContainer.removeAllViews()
            binding.smallAdContainer.visibility = View.GONE
        }

        if (binding.bannerAdContainer.visibility == View.VISIBLE) {
            binding.bannerAdContainer.removeAllViews()
            binding.bannerAdContainer.visibility = View.GONE
        }
    }

}
