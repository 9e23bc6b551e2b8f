/*
 * Runs the splash screen: users who have not agreed to the privacy terms are sent to
 * PrivacyActivity, and everyone else watches a mask shrink while config and ads load in the
 * background. The mask animation is the only path onward. Each frame checks whether the "AD_START"
 * ad is pooled; once it is, the animation is shortened and adReady is set. When the animation
 * ends, adReady decides between showing the full-screen ad and going straight to HomeActivity. The
 * static firstLaunch flag changes how proceedToHome treats later visits to this screen.
 */
package com.free.speedfiy.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ads.FullScreenAdListener
import app.binding.StartBinding
import com.free.d101ads.AdManager
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.globalScope
import com.free.d101base.expand.mActivityLifecycleImpl
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ConfigManager
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import analytics.EventTracker
import log.AdLog

class StartActivity : BaseBindingActivity<StartBinding>() {

    private var animator: ValueAnimator? = null

    /**
     * Set to true at most once, from the update listener, and read when the animation ends to
     * choose between the ad and the home page.
     */
    private var adReady = false

    override fun onBeforeCreate() {
        AdLog.d("onBeforeCreate")
        if (!sp.getBoolean("IS_AGREE_PRIVACY", false)) {
            startActivity(Intent(this, PrivacyActivity::class.java))
            finish()
        }
    }

    override fun initView(binding: StartBinding) {
        AdLog.d("initView")

        EventTracker.track("lok8hd") //进入开始页

        lifecycleScope.launch {
            showAnim()
        }

    }

    override fun initData() {
        AdLog.d("initData")

        // Runs on the global scope, so config and ad loading continue even if this activity
        // finishes first.
        globalScope.launch {
            // Awaiting here ensures ads are requested only after startPageUseLocal returns.
            async {
                D101ConfigManager.startPageUseLocal()
            }.await()

            // 加载广告
            AdManager.load(
                "AD_START",
                "AD_CONNECT",
                "AD_HOME",
                "AD_REPORT"
            )

            AdLog.d("initData async finish")
        }

    }

    private suspend fun showAnim() {
        return suspendCancellableCoroutine { continuation ->
            binding.root.post {
                val animator = ValueAnimator.ofInt(binding.mask.width, 1)
                this@StartActivity.animator = animator

                continuation.invokeOnCancellation {
                    animator.pause()
                }

                // The preference is in seconds; the default of 10 gives 10_000 ms, and a stored 5
                // gives 5_000 ms.
                animator.duration = sp.getInt("START_ANIM_LIMIT", 10) * 1_000L
                val layoutParams = binding.mask.layoutParams
                animator.addUpdateListener {
                    // once the start ad is available, finish the animation quickly
                    if (!adReady) {
                        // This is polled on every frame, so the shortening happens on the first
                        // frame after the ad reaches the pool.
                        if (AdManager.hasAdInPool("AD_START")) {
                            adReady = true
                            animator.duration = 1_000L
                        }
                    }
                    // The same LayoutParams object is mutated and then reassigned, because the
                    // reassignment is what makes the mask re-measure.
                    layoutParams.width = it.animatedValue as Int
                    binding.mask.layoutParams = layoutParams
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        lifecycleScope.launchWhenResumed {
                            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                                return@launchWhenResumed
                            }
                            // Holds the finished screen for one second before leaving it.
                            delay(1_000L)
                            if (adReady) {
                                showFullAd()
                            } else {
                                proceedToHome()
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
                animator.start()
            }
        }
    }

    private fun showFullAd() {
        lifecycleScope.launchWhenResumed {
            // A null result means no start ad could be shown, so the user goes home instead.
            val fullAd = AdManager.show("AD_START")
            if (fullAd == null) {
                proceedToHome()
                return@launchWhenResumed
            }
            AdLog.d("StartActivity >>> showFullAd() ---> location：${fullAd.adPlace}, type：${fullAd.type}，id: ${fullAd.placeId}, priority：${fullAd.priority}")
            // Only the "int" type is acted on here.
            when (fullAd.type) {
                "int" -> {
                    val ad = fullAd.ad as InterstitialAd
                    ad.show(this@StartActivity)
                    // The listener's lambda continues to the home page once the ad's full-screen
                    // content reports back.
                    ad.fullScreenContentCallback = FullScreenAdListener {
                        proceedToHome()
                    }
                }
            }
        }
    }

    private fun proceedToHome() {
        // after the first launch, only go on to the home page when it is the top activity
        if (!firstLaunch) {
            // The splash aside, an empty activity list counts as the home page being on top.
            val others = mActivityLifecycleImpl.activities.filter { it !is StartActivity }
            val isHomePageOnTop = if (others.isEmpty()) {
                true
            } else {
                // The last other tracked activity is taken as the topmost one.
                val last = others.last()
                AdLog.d("isHomePageOnTop -> activity name: ${last.localClassName}")
                last.localClassName.contains("HomeActivity")
            }
            if (!isHomePageOnTop) {
                // Another activity is on top, so closing the splash returns the user to it rather
                // than opening a second home page.
                finish()
                return
            }
        }
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
        // Later appearances of this screen in the same process take the top-activity check above.
        firstLaunch = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pausing, unlike cancel(), does not fire onAnimationEnd, so a destroyed splash never
        // starts navigation.
        if (animator?.isRunning == true) {
            animator?.pause()
        }
        animator = null
    }

    /**
     * The empty override keeps back presses from leaving the splash.
     */
    override fun onBackPressed() {
    }

    companion object {
        /**
         * Held in the companion, so it lasts for the whole process rather than one activity
         * instance.
         */
        var firstLaunch = true
    }
}
