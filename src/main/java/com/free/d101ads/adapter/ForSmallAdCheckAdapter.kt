/*
 * Polls the ad pool for one placement while the lifecycle owner is resumed, shows the first
 * available ad and passes the result to dealShow. Resume starts a loop on the main thread that
 * waits a second, then checks the pool each second. Stop cancels that loop and clears the shown
 * flag. The running flag and adJob are shared across these paths, so once an ad is shown, later
 * resumes hand null to dealShow until the next stop.
 */
package com.free.d101ads.adapter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.free.d101ads.AdManager
import ads.AdConfig
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import analytics.EventTracker
import log.AdLog

/**
 * 怎么检查显示呢
 * 循环中，小广告池中有可用广告时，退出循环，返回广告，显示，并终止循环
 * 循环中，Activity/Fragment无法再show，则终止循环
 * */
class ForSmallAdCheckAdapter constructor(
    private val lifecycle: Lifecycle,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val placeId: String,
    private val dealShow: suspend (AdConfig?) -> Unit
) : LifecycleObserver {

    /**
     * True once an ad has been shown since the last stop; only stop clears it.
     */
    @Volatile
    private var running = false

    /**
     * The pending pool check, replaced on each resume and cancelled and cleared on stop.
     */
    @Volatile
    private var adJob: Deferred<AdConfig?>? = null

    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        AdLog.d("ForAdCheckAdapter >>> destroy() ---> ")
        // Only unregisters; running and adJob are left as they are.
        lifecycle.removeObserver(this)
    }

    private suspend fun checkSmallAdShow() = withContext(Dispatchers.Main) {
        // A resume without a stop in between replaces the loop of the last resume.
        adJob?.cancel()
        adJob = async(Dispatchers.Main) {
            // After an ad was shown, a new resume does not poll and dealShow gets null.
            if (running) {
                return@async null
            }
            delay(1000)
            while (true) {
                AdLog.d("ForAdCheckAdapter >>> checkSmallAdShow() ---> Loop check pool have small ad?")
                if (AdManager.hasAdInPool(placeId)) {
                    AdLog.d("ForAdCheckAdapter >>> checkSmallAdShow() ---> There is a small ad")
                    // Set before showing so that a check started by a later resume ends without a
                    // second ad.
                    running = true
                    return@async AdManager.show(placeId)
                } else if (running) {
                    return@async null
                } else {
                    delay(1000)
                }
            }
            @Suppress("UNREACHABLE_CODE")
            null
        }
        // If a later resume or stop cancels the job, await throws CancellationException and
        // dealShow is skipped.
        val ad = adJob?.await()
        if (null != ad) {
            if (ad.type == "ban") {
                EventTracker.track("rvif37")
            } else if (ad.type == "nav") {
                EventTracker.track("mp3azg")
            }
        }
        // Also called with null when the check ended without showing an ad.
        dealShow.invoke(ad)

    }

    /**
     * Runs on IO while checks run on Main, so both fields are written from different threads and
     * are marked volatile.
     */
    private suspend fun stopSmallAdCheck() = withContext(Dispatchers.IO) {
        adJob?.cancel()
        running = false
        adJob = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // launchWhenResumed suspends the block while the owner is below RESUMED instead of
        // cancelling it.
        lifecycleScope.launchWhenResumed {
            AdLog.d("ForAdCheckAdapter >>> resume() ---> ")
            checkSmallAdShow()
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        lifecycleScope.launch {
            AdLog.d("ForAdCheckAdapter >>> stop() ---> ")
            stopSmallAdCheck()
        }
    }
}
