/*
 * Turns each queued animation click into a click on the home slide toggle, handling at most one
 * per second until the channel closes.
 */
package com.free.speedfiy.ui.activity

import app.binding.HomeBinding
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ReceiveChannel

suspend fun CoroutineScope.proxyButtonLoop(channel: ReceiveChannel<LottieAnimationView>,binding: HomeBinding){
   for(v in channel){
       binding.slideToggleView.performClick()
       delay(1000)
   }
}
