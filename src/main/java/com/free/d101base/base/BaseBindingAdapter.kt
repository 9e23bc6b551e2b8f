package com.free.d101base.base

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import f9.b_2
import util.BindingInflater

abstract class BaseBindingAdapter<VB:ViewBinding,T>(data :List<T>):
    b_2<T,BaseBindingAdapter.BaseBindingHolder<VB>>(-1,data) {
    /**
     * Inflates a fresh VB per holder; a null binding throws here.
     */
    override fun l0(parent: ViewGroup, viewType: Int):BaseBindingHolder<VB> {
        val binding = BindingInflater.inflate<VB>(this, parent)
        return BaseBindingHolder<VB>(binding!!.root).apply{
            this.binding = binding
        }
    }


    class BaseBindingHolder<VB: ViewBinding>(view: View) : BaseViewHolder(view) {
        /**
         * Set in l0 right after construction; reading it earlier throws.
         */
        lateinit var binding : VB
    }



}
