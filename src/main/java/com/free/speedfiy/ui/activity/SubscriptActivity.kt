/*
 * Shows the paid subscription page: a SubscriptionHelper is built from this activity's binding,
 * lifecycle and lifecycle scope, a close button finishes the activity, and a list shows three
 * fixed price plans. Close taps pass through a main-thread actor so that repeated taps cannot
 * queue up.
 */
package com.free.speedfiy.ui.activity

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.SubscriptBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.d101base.base.BaseBindingActivity
import com.free.speedfiy.R
import com.free.speedfiy.entity.PriceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import analytics.EventTracker
import subscription.SubscriptionHelper

class SubscriptActivity : BaseBindingActivity<SubscriptBinding>() {
    private val priceList: MutableList<PriceBean> = arrayListOf()
    override fun initView(binding: SubscriptBinding) {
        EventTracker.track("VIPPag_show") //vip付费页 show
        val subscriptionHelper = SubscriptionHelper(
            activity = this@SubscriptActivity,
            lifeCycle = this@SubscriptActivity.lifecycle,
            coroutineScope = this@SubscriptActivity.lifecycleScope,
            dataBinding = binding,
        )

        // clicks are handled one at a time, with a pause after each
        val aloneClick = lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
            // The actor's default channel has no buffer, so while this loop sits in delay, trySend
            // fails and taps are dropped.
            for (view in channel) {
                this@SubscriptActivity.finish()
                delay(1000)
            }
        }

        binding.close.setOnClickListener {
            if (it is AppCompatImageView) {
                // trySend never suspends; a tap that arrives while the actor is busy is simply
                // discarded.
                aloneClick.trySend(it)
            }
        }
    }

    override fun initData() {
        priceList.add(PriceBean("", "Per Week", "$7.49", false))
        // Only the monthly plan is flagged popular, so only its row shows the popular badge.
        priceList.add(PriceBean("", "Per month", "$11.99", true))
        priceList.add(PriceBean("", "Per Year", "$59.99", false))
        binding.root.findViewById<RecyclerView>(R.id.contentRecycler).adapter =
            object : BaseQuickAdapter<PriceBean, BaseViewHolder>(R.layout.layout_price_item, priceList) {
                override fun convert(holder: BaseViewHolder, item: PriceBean) {
                    // setGone hides the popular view whenever item.popular is false.
                    holder.setText(R.id.comboName, item.comboName).setText(R.id.price, item.price)
                        .setGone(R.id.popular, !item.popular)
                }
            }
    }

}
