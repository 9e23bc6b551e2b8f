/*
 * Loads and hands out ads for named ad places, trying each place's configured list of ad configs
 * in order until one of them loads. load starts one async task per place, which loadImpl turns
 * into a LinkedList copy of the place's adList; executeLoad polls one config at a time and
 * dispatches it by type to the interstitial, native or banner loader. A loader's failure callback
 * re-enters executeLoad with the shortened list, while success stores the ad on its config, clears
 * the place's loading flag and adds the config to the pool. show takes a pooled config and calls
 * load for that place on every path; showFullAd and showSmallAd then put the ad on screen.
 */
package com.free.d101ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.ads.FullScreenAdListener
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101ads.base.BaseAdManager
import com.free.d101ads.common.adScope
import com.free.d101base.expand.sp
import ads.AdConfig
import listener.AdLoadListener
import admob.AdmobBannerImpl
import admob.AdmobInterImpl
import admob.AdmobNativeImpl
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import log.AdLog
import java.util.LinkedList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

object AdManager : BaseAdManager() {
    /** key: adPlace, value: status */
    private var loadStatusMap = ConcurrentHashMap<String, Boolean>()

    fun isConfigMapEmpty(): Boolean = configMap.isNullOrEmpty()

    /**
     * 加载广告的核心逻辑 >>> 递归
     * 本质上是每次删除一项
     */
    private suspend fun executeLoad(adConfigs: LinkedList<AdConfig>, adPlace: String) {
        withContext(Dispatchers.IO) {
            // The chain ends here once every config has been tried; resetting the flag to false
            // lets a later load call start over.
            if (adConfigs.isNullOrEmpty()) {
                AdLog.d("AdManager >>> executeLoad() ---> $adPlace's all ad load fail !!!")
                loadStatusMap[adPlace] = false
                return@withContext
            }
            loadStatusMap[adPlace] = true
            // poll removes the head, so each pass shrinks the list by one; with [int, nav] the
            // first pass requests int, its onFail calls executeLoad with [nav], and a second
            // failure reaches the empty case above.
            var adConfig = adConfigs.poll() // 获取第一个元素并删除
            when (adConfig.type) {
                "int" -> loadAdmobInterImpl(adConfig, adConfigs, adPlace)
                "nav" -> loadAdmobNavImpl(adConfig, adConfigs, adPlace)
                "ban" -> loadAdmobBannerImpl(adConfig, adConfigs, adPlace)
            }

        }
    }


    /**
     * 核心广告加载逻辑 >>> 并行
     */
    override fun load(vararg adPlaces: String): Job = adScope.launch {
        // A stored subscription flag suppresses loading for every place; the returned Job then
        // completes at once.
        if (sp.getBoolean(
                "PROXY_SUBS_PRO",
                false
            )
        ) {
            AdLog.d("this device subscribed,do not load any ad")
            return@launch
        }
        val tasks = ArrayList<Deferred<Unit>>(adPlaces.size)
        for (place in adPlaces) {
            val task = async {
                // A place is skipped when a chain for it is running or the pool already holds an
                // ad for it, so repeated load calls do not request duplicates.
                if (loadStatusMap[place] == true || checkPlaceHaveAdInPool(place) != null) {
                    return@async
                }
                loadImpl(place)
            }
            tasks.add(task) // 添加到任务列表

        }
        // The Job returned to callers finishes only after every place's task has returned.
        tasks.awaitAll() // 等待所有任务完成
    }


    /**
     * 取出广告位的配置,复制到 adConfigs 中后依次加载
     */
    private suspend fun loadImpl(place: String) {
        withContext(Dispatchers.IO) {
            configMap?.get(place)?.let {
                // adState false disables the place: nothing is requested and its loading flag is
                // left as it was.
                if (!it.adState) {
                    AdLog.d(
                        "AdManager >>> loadImpl() ---> adPlace= $place No need to load ads\uff0cadStatus= ${it.adState}" // 这个广告位不需要加载广告
                    )
                    return@withContext
                }
                it.adList?.let { configs ->
                    val adConfigs = LinkedList<AdConfig>()
                    // Copying keeps the config map's own list intact while executeLoad polls
                    // entries off, so the next load again starts from the full list.
                    adConfigs.addAll(configs)

                    executeLoad(adConfigs, place)
                }
            }
        }
    }

    /**
     * 请求 Admob 插屏广告,失败时加载下一个配置
     */
    private suspend fun loadAdmobInterImpl(
        adConfig: AdConfig,
        adConfigs: LinkedList<AdConfig>,
        adPlace: String
    ) {
        withContext(Dispatchers.IO) {
            // A config without a placeId is skipped and the next one in the list is tried.
            if (adConfig.placeId == null) {
                AdLog.d("AdManager >>> loadAdmobInterImpl() ---> Admob inter ad placeId is null")
                executeLoad(adConfigs, adPlace)
                return@withContext
            }
            var admobInterImpl = AdmobInterImpl(object : AdLoadListener {

                override fun onSuccess(ad: Any) {
                    // The loaded object is kept on the config itself, which is what gets pooled
                    // and later returned by show.
                    adConfig.ad = ad
                    loadStatusMap[adPlace] = false
                    AdLog.d("AdManager >>> loadAdmobInterImpl() ---> $adPlace :Admob inter load success!!!")
                    // The listener method is not suspending, so adding to the pool runs in a new
                    // coroutine on adScope.
                    adScope.launch {
                        addAdToPool(adPlace, adConfig)

                    }
                }

                override fun onFail(errorCode: Int?, errorMsg: String?) {
                    AdLog.d(
                        "AdManager >>> loadAdmobInterImpl() ---> $adPlace :Admob inter load fail, error code= $errorCode, error message= $errorMsg!!!"
                    )
                    adScope.launch {
                        // Retries with whatever configs remain; the failed one was already polled
                        // off, so it is not requested again in this chain.
                        executeLoad(adConfigs, adPlace)
                    }
                }

                override fun onClick() {}

            })

            // The SDK request is started on the main thread, after the listener was built on IO.
            withContext(Dispatchers.Main.immediate) {
                admobInterImpl.load(adConfig.placeId)
                AdLog.d(
                    "AdManager >>> loadAdmobInterImpl() ---> start load $adPlace ad and ad type is ${adConfig.type}"
                )
            }
        }

    }

    /**
     * 核心 >>> 请求广告
     *
     * */
    private suspend fun loadAdmobNavImpl(
        adConfig: AdConfig,
        adConfigs: LinkedList<AdConfig>,
        adPlace: String
    ) {
        withContext(Dispatchers.IO) {
            // When adsEnabled is false, native configs are skipped and the chain falls through to
            // the next config, while interstitial and banner configs are unaffected.
            if (!BaseAdManager.adsEnabled) {
                AdLog.d("AdManager >>> loadAdmobNavImpl() ---> Admob nav click num more than limit!")
                executeLoad(adConfigs, adPlace)
                return@withContext
            }
            if (adConfig.placeId == null) {
                AdLog.d("AdManager >>> loadAdmobNavImpl() ---> Admob nav ad placeId is null")
                executeLoad(adConfigs, adPlace)
                return@withContext
            }
            var admobNativeImpl = AdmobNativeImpl(object : AdLoadListener {

                override fun onSuccess(ad: Any) {
                    adConfig.ad = ad
                    loadStatusMap[adPlace] = false
                    AdLog.d("AdManager >>> loadAdmobNavImpl() ---> $adPlace :Admob nav load success!!!")
                    adScope.launch {
                        addAdToPool(adPlace, adConfig)
                    }
                }

                override fun onFail(errorCode: Int?, errorMsg: String?) {
                    AdLog.d(
                        "AdManager >>> loadAdmobNavImpl() ---> $adPlace :Admob nav load fail, error code= $errorCode, error message= $errorMsg!!!"
                    )
                    adScope.launch {
                        executeLoad(adConfigs, adPlace)
                    }
                }

                override fun onClick() {
                    AdLog.d("AdManager >>> loadAdmobNavImpl() ---> Admob nav ad click")
                    // Native clicks are reported to noteNavClick, which runs on adScope because
                    // the callback cannot suspend.
                    adScope.launch { noteNavClick() }
                }

            })
            withContext(Dispatchers.Main.immediate) {
                admobNativeImpl.load(adConfig.placeId)
                AdLog.d(
                    "AdManager >>> loadAdmobNavImpl() ---> start load $adPlace ad and ad type is ${adConfig.type}"
                )
            }
        }
    }

    /**
     * Same try-next-on-failure pattern as the other two loaders, for banner configs and without
     * click handling.
     */
    private suspend fun loadAdmobBannerImpl(
        adConfig: AdConfig,
        adConfigs: LinkedList<AdConfig>,
        adPlace: String
    ) {
        withContext(Dispatchers.IO) {

            if (adConfig.placeId == null) {
                AdLog.d("AdManager >>> loadAdmobBannerImpl() ---> Admob banner ad placeId is null")
                executeLoad(adConfigs, adPlace)
                return@withContext
            }
            var admobBannerImpl = AdmobBannerImpl(object : AdLoadListener {

                override fun onSuccess(ad: Any) {
                    adConfig.ad = ad
                    loadStatusMap[adPlace] = false
                    AdLog.d("AdManager >>> loadAdmobNavImpl() ---> $adPlace :Admob banner load success!!!")
                    adScope.launch {
                        addAdToPool(adPlace, adConfig)
                    }
                }

                override fun onFail(errorCode: Int?, errorMsg: String?) {
                    AdLog.d(
                        "AdManager >>> loadAdmobNavImpl() ---> $adPlace :Admob nav load fail, error code= $errorCode, error message= $errorMsg!!!"
                    )
                    adScope.launch {
                        executeLoad(adConfigs, adPlace)
                    }
                }

                override fun onClick() {}

            })

            withContext(Dispatchers.Main.immediate) {
                admobBannerImpl.load(adConfig.placeId)
                AdLog.d(
                    "AdManager >>> loadAdmobBannerImpl() ---> start load $adPlace ad and ad type is ${adConfig.type}"
                )
            }
        }
    }

    override suspend fun queryExtra(): AdConfig? {
        // Returns null whenever the AD_START pool is empty; AD_CONNECT is only consulted when that
        // pool reports an ad but getAdFromPool returns none.
        var extraAd = if (!hasAdInPool("AD_START")) {
            return null
        } else {
            getAdFromPool("AD_START")
        }
        if (extraAd == null) {
            extraAd = getAdFromPool("AD_CONNECT")
            if (extraAd == null) return null
        }
        // A pooled config is returned only if isAvailable holds and it actually carries a loaded
        // ad object; otherwise the caller gets null.
        return if (extraAd.isAvailable() && extraAd.ad != null) extraAd else null
    }

    /**
     * 返回可用的缓存广告,并重新加载该广告位
     */
    override suspend fun show(adPlace: String): AdConfig? {
        // Whatever is found, load is called for the place so the pool can be refilled; load
        // returns a Job that is not joined, so show does not wait for the new request.
        val adConfig = getAdFromPool(adPlace)
        if (adConfig == null) {
            load(adPlace)
        } else {
            // A config that is unavailable or has no ad object is not returned, and the caller
            // gets null even though an entry was pooled.
            if (adConfig.isAvailable() && adConfig.ad != null) {
                load(adConfig.adPlace)
                return adConfig
            }
            load(adConfig.adPlace)
        }
        return null
    }

    /**
     * Shows an interstitial ("int") over the activity; other types are not shown full screen.
     */
    fun showFullAd(activity: Activity, ad: AdConfig) {
        AdLog.d("AdManager >>> showFullAd() ---> ${activity.localClassName}: $ad")
        when (ad.type) {
            "int" -> {
                // The cast throws if the stored object is not an InterstitialAd; unlike the banner
                // branch below, nothing here catches it.
                val interstitial = ad.ad as InterstitialAd
                // An empty FullScreenAdListener is set before show, so full-screen events are
                // received but nothing is done with them.
                interstitial.fullScreenContentCallback = FullScreenAdListener {}
                interstitial.show(activity)
            }
        }
    }

    /**
     * Shows a native ("nav") or banner ("ban") ad in the container, in place of what it held.
     */
    fun showSmallAd(activity: Activity, ad: AdConfig, container: ViewGroup) {
        AdLog.d("AdManager >>> showSmallAd() ---> ${activity.localClassName}: $ad")
        when (ad.type) {
            "nav" -> {
                container.visibility = View.VISIBLE
                // Native rendering is left to the NavViewAdapter builder, configured with the
                // given layout type and media mode, which binds the config's ad into the
                // container.
                NavViewAdapter.Builder.requireInstance().setLayoutType(99)
                    .setMediaMode(501).bind(ad, container)
            }

            "ban" -> {
                try {
                    // A failed cast is caught before the container changes.
                    val adView = ad.ad as AdView
                    container.visibility = View.VISIBLE
                    // Any view the container already held is removed, so only the banner is shown.
                    container.removeAllViews()
                    container.addView(adView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
