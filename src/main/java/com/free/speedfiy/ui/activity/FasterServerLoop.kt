/*
 * Takes queued FasterServerView clicks and opens ProxyActivity for each one, waiting one second
 * before taking the next, so taps are handled at most once a second until the channel closes.
 */
package com.free.speedfiy.ui.activity

import android.app.Activity
import android.content.Intent
import com.free.speedfiy.widget.FasterServerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ReceiveChannel

suspend fun CoroutineScope.fasterServerLoop(channel: ReceiveChannel<FasterServerView>, activity: Activity){
    for(v in channel){
        activity.startActivity(Intent(activity,ProxyActivity::class.java))
        delay(1000)
    }
}
