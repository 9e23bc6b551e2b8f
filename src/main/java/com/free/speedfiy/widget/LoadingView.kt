package com.free.speedfiy.widget

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * Looping loading animation (set in the layout) that runs between start() and stop().
 */
class LoadingView(context: Context, attrs: AttributeSet?) : LottieAnimationView(context, attrs) {

    fun start() = playAnimation()

    fun stop() = cancelAnimation()
}
