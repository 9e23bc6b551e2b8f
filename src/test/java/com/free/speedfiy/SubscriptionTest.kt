/*
 * Tests the subscription page and what it changes on the account page, using the stub backend and
 * the test BillingClient. purchaseThenAccount sets the store's answer, taps the start button,
 * clears that answer even if the tap throws, drains the looper, requests the config and then reads
 * status and expiry from a new AccountActivity. Every test starts and ends with no stored expiry
 * and PROXY_SUBS_PRO false, so the tests do not depend on their order.
 */
package com.free.speedfiy

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import billing.BillingClient
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.ui.activity.AccountActivity
import com.free.speedfiy.ui.activity.SubscriptActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    @Before
    fun unsubscribed() {
        // The expiry key is removed rather than zeroed, so the unpaid test can check that no key
        // was written.
        sp.edit().remove("PROXY_SUBS_VALID").putBoolean("PROXY_SUBS_PRO", false).commit()
    }

    @After
    fun leaveUnsubscribed() = unsubscribed()

    /** Taps start on the subscription page, applies the config (which grants VIP) and reads the account page: status and expiry. */
    private fun purchaseThenAccount(storeAnswer: Long?): Pair<String, String> {
        val page = Robolectric.buildActivity(SubscriptActivity::class.java).setup().get()
        BillingClient.setPurchase(storeAnswer)
        try {
            page.findViewById<View>(R.id.startSubscriptBtn).performClick()
        } finally {
            // finally resets the answer, so a failing click cannot leave a purchase answer behind
            // for later tests.
            BillingClient.setPurchase(null)
        }
        ShadowLooper.idleMainLooper()
        runBlocking { D101ConfigManager.requestConfig() }
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        return account.findViewById<TextView>(R.id.vipStatus).text.toString() to account.findViewById<TextView>(R.id.validValue).text.toString()
    }

    // Robolectric's text lines are taller than a device's: a tall screen leaves the list its room.
    @Test @Config(qualifiers = "h900dp")
    fun pageListsThePlansAndMarksTheMonthlyOne() {
        val page = Robolectric.buildActivity(SubscriptActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val rv = page.findViewById<RecyclerView>(R.id.contentRecycler)
        // Reads every row without scrolling, so all of them must be laid out; a row off screen
        // would make the !! fail.
        val plans = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }.map {
            Triple(it.findViewById<TextView>(R.id.comboName).text.toString(), it.findViewById<TextView>(R.id.price).text.toString(),
                it.findViewById<View>(R.id.popular).visibility == View.VISIBLE)
        }
        // Of the three plans, only the monthly one shows its popular badge.
        assertEquals(listOf(Triple("Per Week", "$7.49", false), Triple("Per month", "$11.99", true), Triple("Per Year", "$59.99", false)), plans)
    }

    @Test
    fun purchaseAnswersUnpaidAndGrantsNothing() {
        // A null store answer leaves the account Free with the placeholder date and writes neither
        // preference.
        assertEquals("Free" to "xxxx-xx-xx", purchaseThenAccount(null))
        assertFalse(sp.contains("PROXY_SUBS_VALID"))
        assertFalse(sp.getBoolean("PROXY_SUBS_PRO", false))
    }

    @Test
    fun paidPurchaseStoresExpiryAndGrantsVip() {
        // One day ahead; the account page shows it as yyyy-MM-dd in the default time zone, while
        // the preference keeps the exact milliseconds.
        val until = System.currentTimeMillis() + 86_400_000L
        assertEquals("VIP" to SimpleDateFormat("yyyy-MM-dd").format(Date(until)), purchaseThenAccount(until))
        assertEquals(until, sp.getLong("PROXY_SUBS_VALID", -1))
    }
}
