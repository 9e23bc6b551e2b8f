/*
 * Forwards LottieAnimationView clicks to a channel without blocking; clicks from other views, or
 * ones the channel refuses, are dropped.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.channels.SendChannel

class LottieAnimationClickListener(
    private val callback: SendChannel<LottieAnimationView>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (v is LottieAnimationView) {
            callback.trySend(v)
        }
    }
}
