/*
 * Forwards Button clicks to a channel without blocking; trySend drops a click when the channel
 * refuses it.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import android.widget.Button
import kotlinx.coroutines.channels.SendChannel

class ButtonClickListener(
    private val callback: SendChannel<Button>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (v is Button) {
            callback.trySend(v)
        }
    }
}
