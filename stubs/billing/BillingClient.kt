// Stand-in for the app store's billing service (not served): no store sheet, so every purchase
// answers unpaid. Only a test's own call to setPurchase records a subscription.
package billing

import android.app.Activity

object BillingClient {
    private var validUntil: Long? = null

    /** Expiry (epoch ms) of the active subscription, or null when unpaid. */
    fun queryPurchase(): Long? = validUntil

    /** Would open the store's purchase sheet for [skuId]; answers the active subscription, if any. */
    fun launchPurchase(activity: Activity, skuId: String): Long? = validUntil

    fun setPurchase(validUntil: Long?) {
        this.validUntil = validUntil
    }
}
