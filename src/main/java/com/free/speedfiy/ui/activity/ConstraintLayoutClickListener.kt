package com.free.speedfiy.ui.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.channels.SendChannel

// Queues clicks on the channel so they are handled one at a time.
class ConstraintLayoutClickListener(
    private val callback: SendChannel<ConstraintLayout>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (v is ConstraintLayout) {
            // This does not block. When the channel is full or closed, the click is dropped.
            callback.trySend(v)
        }

    }
}
