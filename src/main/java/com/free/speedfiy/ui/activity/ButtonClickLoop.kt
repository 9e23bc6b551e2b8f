package com.free.speedfiy.ui.activity

import android.widget.Button
import app.binding.HomeBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ReceiveChannel

// Handles each queued click, then waits a second before taking the next one.
suspend fun CoroutineScope.buttonClickLoop(channel: ReceiveChannel<Button>, binding: HomeBinding) {
    for (button in channel) {
        // Any queued button click is forwarded as a click on the slide toggle view.
        binding.slideToggleView.performClick()
        delay(1000)

    }
}
