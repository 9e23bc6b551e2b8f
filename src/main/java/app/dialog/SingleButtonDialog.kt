/*
 * Dialog with one close control that dismisses it; cancelling is turned off, and its text comes
 * from the layout.
 */
package app.dialog

import android.content.Context
import android.view.View
import app.base.BaseDialog
import app.binding.ConnectFailDialogBinding

class SingleButtonDialog(context: Context) : BaseDialog<ConnectFailDialogBinding>(context) {

    override fun initView() {
        setCancelable(false)
        binding.close.setOnClickListener {
            dismissOnClick(it)
        }
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

}
