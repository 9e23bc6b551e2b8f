/*
 * Checks the menu page, whose rows each start an activity or a system intent, and the account and
 * about pages with default data. findViewHolderForAdapterPosition returns null for rows that are
 * not laid out, which is why the class sets a tall screen.
 */
package com.free.speedfiy

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.free.d101base.expand.sp
import com.free.speedfiy.ui.activity.AboutActivity
import com.free.speedfiy.ui.activity.AccountActivity
import com.free.speedfiy.ui.activity.MenuActivity
import com.free.speedfiy.ui.activity.ProxyFilterActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Menu items, the account page and the about page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // all six menu rows on screen
class MenuScreensTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    @Test fun menuItemsOpenTheirScreensAndIntents() {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        val rv = menu.findViewById<RecyclerView>(R.id.menuRecycler)
        // Clicks each row in adapter order and records what it started: the class name for an
        // explicit intent, or otherwise the action and data, which name the mail and browser
        // targets.
        val opened = (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
            val i = shadowOf(menu).nextStartedActivity
            i.component?.className ?: "${i.action} ${i.data}"
        }
        // The expected list follows the adapter's row order, so reordering the menu changes this
        // list.
        assertEquals(listOf(
            AccountActivity::class.java.name,
            ProxyFilterActivity::class.java.name,
            "${Intent.ACTION_SENDTO} mailto:support@example.com",
            "${Intent.ACTION_VIEW} https://play.google.com/store/apps/details?id=com.free.speedfiy",
            AboutActivity::class.java.name,
            "${Intent.ACTION_VIEW} https://example.com/privacy"
        ), opened)
    }

    /** Without a subscription; SubscriptionTest shows the page after a purchase. */
    @Test fun accountShowsFreeWithoutExpiry() {
        // With neither subscription key present, the page must show Free and a placeholder in
        // place of an expiry date.
        sp.edit().remove("PROXY_SUBS_PRO").remove("PROXY_SUBS_VALID").commit()
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        assertEquals("Free", account.findViewById<TextView>(R.id.vipStatus).text.toString())
        assertEquals("xxxx-xx-xx", account.findViewById<TextView>(R.id.validValue).text.toString())
    }

    @Test fun aboutShowsTitleVersionAndEmail() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("About us", about.supportActionBar!!.title.toString())
        // The version and email are read from the page's own views, so changing the app's version
        // or contact string changes these expected texts.
        assertEquals("Version 1.2.1", about.findViewById<TextView>(R.id.version).text.toString())
        assertEquals("Contact us: support@example.com", about.findViewById<TextView>(R.id.email).text.toString())
    }
}
