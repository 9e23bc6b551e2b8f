package com.free.speedfiy.ui.dialog

import android.app.Activity
import android.view.View
import app.base.BaseDialog
import app.binding.UpdateDialogBinding
import app.helper.ExternalIntentHelper
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sp

/**
 * Update prompt built from the config's UPDATE_* values. A forced update (UPDATE_TYPE 1) hides
 * close and cannot be cancelled; each showing stores UPDATE_NO_FORCE_SHOW_TIME so the optional
 * prompt waits for the next day.
 */
class UpdateDialog(private val activity: Activity) : BaseDialog<UpdateDialogBinding>(activity) {

    override fun initView() {
        binding.close.setOnClickListener { dismiss() }
        binding.okButton.setOnClickListener {
            val pkg = sp.getString("UPDATE_PKG", null) ?: pkgName
            ExternalIntentHelper.openUrl(activity, "https://play.google.com/store/apps/details?id=$pkg")
        }
    }

    override fun onStart() {
        super.onStart()
        val force = sp.getInt("UPDATE_TYPE", 0) == 1
        setCancelable(!force)
        binding.close.visibility = if (force) View.GONE else View.VISIBLE
        binding.desc.text = listOfNotNull(sp.getString("UPDATE_TITLE", null), sp.getString("UPDATE_MESSAGE", null))
            .joinToString("\n")
        sp.edit().putLong("UPDATE_NO_FORCE_SHOW_TIME", System.currentTimeMillis()).apply()
    }
}
