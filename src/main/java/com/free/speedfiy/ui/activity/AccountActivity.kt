/*
 * Shows the account screen. The toolbar's navigation icon closes the activity. The VIP or free
 * label is read from the PROXY_SUBS_PRO preference, and the expiry date from PROXY_SUBS_VALID.
 */
package com.free.speedfiy.ui.activity

import app.binding.AccountBinding
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.sp
import com.free.speedfiy.R
import java.text.SimpleDateFormat
import java.util.Date

class AccountActivity : BaseBindingActivity<AccountBinding>() {

    /**
     * Nothing is loaded here; all reading happens in initView.
     */
    override fun initData() {}

    override fun initView(binding: AccountBinding) {
        binding.toolbar.setTitle(getString(R.string.my_account))
        setSupportActionBar(binding.toolbar)
        // 给左上角图标的左边加上一个返回的图标
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // 设置返回按钮图标
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // 检查是否有VIP subscription
        val hasVipSubscription = sp.getBoolean("PROXY_SUBS_PRO", false)

        // 并根据VIP状态设置UI
        binding.vipStatus.text =
            getString(if (hasVipSubscription) R.string.vip else R.string.free)

        // 读取并格式化有效日期
        val validTimestamp = sp.getLong("PROXY_SUBS_VALID", -1)
        // The default -1 means a missing key shows the placeholder text, and so does any negative
        // stored value.
        binding.validValue.text = if (validTimestamp < 0) {
            getString(R.string.xx_xx_xxxx)
        } else {
            // The value is taken as epoch milliseconds and formatted in the device's default time
            // zone and locale. For example, 0 shows as 1970-01-01 in a UTC zone.
            SimpleDateFormat("yyyy-MM-dd").format(Date(validTimestamp))
        }
    }
}
