/*
 * Dialog base tied to a view binding: BindingInflater inflates it lazily, onCreate sets its root
 * as content and only then calls initView, so subclasses may use binding there.
 */
package app.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import util.BindingInflater

abstract class BaseDialog<VB : ViewBinding>(context: Context) : Dialog(context) {

    val binding: VB by lazy { BindingInflater.inflate<VB>(this, layoutInflater)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
    }

    abstract fun initView()
}
