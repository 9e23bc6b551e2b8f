/*
 * Status dialog reused for three messages: callers pick one with a show method, which rewrites the
 * description and the rightTxt label from string resources, while leftTxt dismisses it.
 */
package app.dialog

import android.content.Context
import android.view.View
import app.base.BaseDialog
import app.binding.AskCancelDialogBinding
import com.free.speedfiy.R

class ProxyStatusDialog(context: Context) : BaseDialog<AskCancelDialogBinding>(context) {

    override fun initView() {
        setCancelable(false)
        binding.leftTxt.setOnClickListener { dismissOnClick(it) }

    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    fun showPoorServerToast() {
        binding.desc.text = context.getString(R.string.poor_server_toast)
        binding.rightTxt.text = context.getString(R.string.ok)
    }

    /**
     * The from and to names fill the two format arguments of switch_proxy_desc, in that order.
     */
    fun showSwitchProxyToast(from: String, to: String) {
        binding.desc.text = context.getString(R.string.switch_proxy_desc, from, to)
        binding.rightTxt.text = context.getString(R.string.p_connected)
    }

    fun showDisconnectedToast() {
        binding.desc.text = context.getString(R.string.dialog_disconnect_proxy_toast)
        binding.rightTxt.text = context.getString(R.string.p_connected)
    }

}
