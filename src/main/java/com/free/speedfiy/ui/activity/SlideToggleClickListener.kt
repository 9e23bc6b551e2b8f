/*
 * Forwards SlideToggleView clicks to a channel without blocking, so a loop can handle them in
 * order; clicks the channel refuses are dropped.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import com.free.speedfiy.widget.SlideToggleView
import kotlinx.coroutines.channels.SendChannel

class SlideToggleClickListener(
    private val callback: SendChannel<SlideToggleView>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (v is SlideToggleView) {
            callback.trySend(v)
        }
    }
}
