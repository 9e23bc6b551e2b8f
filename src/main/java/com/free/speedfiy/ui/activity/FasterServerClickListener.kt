/*
 * Forwards FasterServerView clicks to a channel for a consumer loop; other views are ignored, and
 * trySend drops any click the channel refuses.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import com.free.speedfiy.widget.FasterServerView
import kotlinx.coroutines.channels.SendChannel

class FasterServerClickListener(
    private val callback: SendChannel<FasterServerView>,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (v is FasterServerView) {
            callback.trySend(v)
        }

    }
}
