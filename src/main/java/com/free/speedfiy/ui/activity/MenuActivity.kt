/*
 * Builds the app's settings menu, a vertical list of six fixed entries, and routes each tap to
 * another screen, an email or a web page. initData fills the shared menuItems list that initView
 * hands to the list adapter. The close icon and the system back key both ask the
 * ForExtraCheckAdapter held in adapter to handle going back first. They fall back to the default
 * back behaviour once that field is null, which onDestroy ensures.
 */
package com.free.speedfiy.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.MenuBinding
import app.binding.MenuItemBinding
import app.helper.ExternalIntentHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.base.BaseBindingAdapter
import com.free.d101base.base.BaseBindingAdapter.BaseBindingHolder
import com.free.d101base.expand.pkgName
import com.free.speedfiy.R
import com.free.speedfiy.entity.MenuBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay

class MenuActivity : BaseBindingActivity<MenuBinding>() {

    private val menuItems = mutableListOf<MenuBean>()
    /**
     * Set in initData and cleared in onDestroy. While it is non-null, back and close are routed
     * through its backPressed() instead of closing the screen directly.
     */
    private var adapter: ForExtraCheckAdapter? = null

    override fun initView(binding: MenuBinding) {
        // Clicks are handled one at a time, with a one second pause after each
        val closeClicks = lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
            for (view in channel) {
                // The default back runs when the left side is null. That covers a cleared adapter
                // field and a null result from backPressed().
                adapter?.backPressed() ?: super.onBackPressed()
                delay(1000L)
            }
        }
        binding.close.setOnClickListener {
            if (it is AppCompatImageView)
                closeClicks.trySend(it)
        }
        binding.menuRecycler.run {
            layoutManager = LinearLayoutManager(this@MenuActivity)
            addItemDecoration(SpacingDecoration())
            val menuAdapter = MenuAdapter(menuItems)
            // Inside run the receiver is the RecyclerView, so this sets the list's adapter, not
            // the activity's adapter field.
            adapter = menuAdapter
            // The d101 build: the d101b and d101c channels get a header view, all others a top padding
            when ("d101") {
                "d101b", "d101c" -> {
                    if (!menuAdapter.hasHeaderLayout()) {
                        val headerView = LayoutInflater.from(context).inflate(R.layout.layout_menu_header_view, null, false)
                        menuAdapter.addHeaderView(headerView)
                    }
                }

                else -> {
                    // 150dp converted to pixels for the current density. At density 3.0 this gives
                    // 450px of top padding.
                    val padding150 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, resources.displayMetrics).toInt()
                    setPadding(0, padding150, 0, 0)
                }
            }
            menuAdapter.setOnItemClickListener { clickedAdapter, view, position -> onMenuItemClick(this@MenuActivity, clickedAdapter, view, position) }
        }
    }

    override fun initData() {

        adapter = ForExtraCheckAdapter(lifecycleScope, this) {
            finish()
        }

        // The order here fixes the positions that onMenuItemClick switches on. Reordering these
        // entries means reordering its cases too.
        menuItems.addAll(
            listOf(
                createMenuBean(getString(R.string.my_account), R.mipmap.ic_account),
                createMenuBean(getString(R.string.select_proxy_apps), R.mipmap.ic_select_proxy),
                createMenuBean(getString(R.string.feedback_support), R.mipmap.ic_feedback),
                createMenuBean(getString(R.string.tell_your_friends), R.mipmap.ic_share),
                createMenuBean(getString(R.string.about_us), R.mipmap.ic_about),
                createMenuBean(getString(R.string.privacy_policy), R.mipmap.ic_privacy)
            )
        )
    }

    fun createMenuBean(title: String, @DrawableRes iconResId: Int): MenuBean = MenuBean(title, iconResId)

    override fun onBackPressed() {
        // Same fallback as the close icon. Once onDestroy has nulled adapter, back always takes
        // the default path.
        adapter?.backPressed() ?: super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter = null
    }

    private fun onMenuItemClick(
        activity: MenuActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Position 0 is the account item and position 5 is privacy. Any position without a case
        // does nothing.
        when (position) {
            0 ->
                activity.startActivity(
                    Intent(activity, AccountActivity::class.java)
                )

            1 ->
                activity.startActivity(
                    Intent(activity, ProxyFilterActivity::class.java)
                )

            2 -> {
                val address = activity.getString(R.string.email_address)
                ExternalIntentHelper.sendEmail(activity, address)
            }

            // Opens the store listing for this app's own package name.
            3 ->
                ExternalIntentHelper.openUrl(activity, "https://play.google.com/store/apps/details?id=${pkgName}")

            4 ->
                activity.startActivity(
                    Intent(activity, AboutActivity::class.java)
                )

            5 -> {
                val address = activity.getString(R.string.privacy_address)
                ExternalIntentHelper.openUrl(activity, address)
            }
        }
    }

    private class MenuAdapter(data: MutableList<MenuBean>) :
        BaseBindingAdapter<MenuItemBinding, MenuBean>(data) {
        /**
         * Called for each visible row to fill in its text and its icon drawable.
         */
        override fun convert(holder: BaseBindingHolder<MenuItemBinding>, item: MenuBean) {
            holder.binding.itemText.text = item.title
            holder.binding.itemImg.setImageDrawable(ContextCompat.getDrawable(context, item.icon))
        }
    }

    private class SpacingDecoration : RecyclerView.ItemDecoration() {

        /**
         * Every row gets 35dp left and right and 20dp above, with nothing below. At density 2.0
         * that is 70px sides and 40px top.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35f, view.resources.displayMetrics).toInt()
            val verticalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, view.resources.displayMetrics).toInt()
            outRect.set(horizontalMargin, verticalMargin, horizontalMargin, 0)
        }
    }
}
