/*
 * Dialog whose close and closeImg controls both just dismiss it; the confirm and cancel handlers
 * differ only in name.
 */
package app.dialog

import android.content.Context
import android.view.View
import app.base.BaseDialog
import app.binding.AskDisconnectDialogBinding

class ConfirmDialog(context: Context) : BaseDialog<AskDisconnectDialogBinding>(context) {

    override fun initView() {
        // The back key cannot cancel it, so dismissal comes through the listeners below.
        setCancelable(false)
        binding.close.setOnClickListener {
            dismissOnConfirm(it)
        }
        binding.closeImg.setOnClickListener {
            dismissOnCancel(it)
        }
    }

    private fun dismissOnConfirm(view: View) {
        dismiss()
    }

    private fun dismissOnCancel(view: View) {
        dismiss()
    }

}
