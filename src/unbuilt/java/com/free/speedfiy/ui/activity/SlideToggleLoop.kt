package com.free.speedfiy.ui.activity

import com.free.speedfiy.R
import com.free.speedfiy.widget.SlideToggleView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ReceiveChannel

// Handles each queued toggle, then waits a second before taking the next one.
suspend fun CoroutineScope.slideToggleLoop(channel: ReceiveChannel<SlideToggleView>, activity: HomeActivity) {
    for (v  in channel) {
        // Status text and proxy start happen only when awaitConnecting returns true; otherwise the
        // item is just paced.
        if(v.awaitConnecting()){
            v.setStatusText(activity.getString(R.string.p_connecting))
            activity.runToStartProxy()
        }
        delay(1000)
    }
}
