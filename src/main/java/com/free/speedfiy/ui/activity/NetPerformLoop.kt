/*
 * Takes queued layout clicks one at a time: each logs the mu0866 event, then opens
 * NetPerformActivity, and the loop waits one second before taking the next click, returning once
 * the channel closes.
 */
package com.free.speedfiy.ui.activity

import analytics.EventTracker
import android.app.Activity
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ReceiveChannel

suspend fun CoroutineScope.netPerformLoop(channel: ReceiveChannel<ConstraintLayout>, activity: Activity) {
    for (v in channel){
        EventTracker.track("mu0866")
        activity.startActivity(Intent(activity, NetPerformActivity::class.java))
        delay(1000)
    }
}
