/*
 * Launches closeBeforeListenerAction in the activity's lifecycle scope and dismisses the dialog
 * right away without waiting for it; the launched work is cancelled if the activity is destroyed.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialog.ConfirmDialog
import kotlinx.coroutines.launch

class CloseBeforeClickListener(
    private val dialog: ConfirmDialog,
    private val activity: HomeActivity,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.lifecycleScope.launch {
            closeBeforeListenerAction(activity)
        }
        dialog.dismiss()
    }
}
