/*
 * Base list adapter whose rows are ViewBinding holders. It passes -1 as the layout id and instead
 * inflates each row's binding against the parent through BindingInflater, storing the binding on
 * its holder.
 */
package com.free.d101base.base

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import util.BindingInflater

abstract class BaseBindingAdapter<VB:ViewBinding,T>(data :MutableList<T>):
    BaseQuickAdapter<T,BaseBindingAdapter.BaseBindingHolder<VB>>(-1,data) {
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int):BaseBindingHolder<VB> {
        val binding = BindingInflater.inflate<VB>(this, parent)
        // A null binding throws here, since the holder needs the binding's root view.
        return BaseBindingHolder<VB>(binding!!.root).apply{
            this.binding = binding
        }
    }


    class BaseBindingHolder<VB: ViewBinding>(view: View) : BaseViewHolder(view) {
        /**
         * Set in onCreateDefViewHolder right after construction; reading it earlier throws.
         */
        lateinit var binding : VB
    }



}
