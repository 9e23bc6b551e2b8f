/*
 * Shows the about screen: a version line with the literal "1.2.1", a contact line built from the
 * email resource, and a toolbar whose navigation icon closes the activity.
 */
package com.free.speedfiy.ui.activity

import app.binding.AboutBinding
import com.free.d101base.base.BaseBindingActivity
import com.free.speedfiy.R

class AboutActivity : BaseBindingActivity<AboutBinding>() {

    override fun initData() {
        // The version comes from this literal, not from the installed package.
        binding.version.text = getString(R.string.current_version, "1.2.1")
        binding.email.text =
            getString(R.string.contact_details, getString(R.string.email_address))
    }

    override fun initView(binding: AboutBinding) {
        binding.toolbar.setTitle(getString(R.string.about_us))
        setSupportActionBar(binding.toolbar)
        // 给左上角图标的左边加上一个返回的图标
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // 设置返回按钮图标
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }
}
