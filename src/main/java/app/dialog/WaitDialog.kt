/*
 * Dialog that only turns off cancelling and wires no click handlers itself.
 */
package app.dialog

import android.content.Context
import app.base.BaseDialog
import app.binding.AttentionDialogBinding

class WaitDialog(context: Context) : BaseDialog<AttentionDialogBinding>(context) {

    override fun initView() {
        setCancelable(false)
    }
}
