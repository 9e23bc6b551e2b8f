package subscription

import android.app.Activity
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.binding.SubscriptBinding
import billing.BillingClient
import com.free.d101base.expand.sp
import com.free.speedfiy.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Subscription page logic over the billing service: the start button asks for a purchase, and an
 * active subscription (found then or on resume) stores its expiry as PROXY_SUBS_VALID.
 */
class SubscriptionHelper(
    private val activity: Activity,
    lifeCycle: Lifecycle,
    private val coroutineScope: CoroutineScope,
    dataBinding: SubscriptBinding,
) : DefaultLifecycleObserver {

    init {
        lifeCycle.addObserver(this)
        dataBinding.root.findViewById<View>(R.id.startSubscriptBtn)?.setOnClickListener {
            coroutineScope.launch { BillingClient.launchPurchase(activity, SKU_ID)?.let(::store) }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        BillingClient.queryPurchase()?.let(::store)
    }

    private fun store(validUntil: Long) {
        sp.edit().putLong("PROXY_SUBS_VALID", validUntil).apply()
    }

    companion object {
        const val SKU_ID = "vip_month"
    }
}
