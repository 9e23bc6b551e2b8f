/*
 * Base activity that inflates its ViewBinding through BindingInflater during onCreate and sets the
 * binding's root as the content view. It then calls initData before initView. onBeforeCreate runs
 * before super.onCreate, so subclasses can act before the platform's own creation work.
 */
package com.free.d101base.base

import android.net.ConnectivityManager
import android.os.Bundle
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import callback.BindingCallbacks
import util.BindingInflater

@Keep
abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity(),
    BindingCallbacks<VB> {

    private var _binding: VB? = null
    /**
     * Returns false when there is no active network; otherwise it returns that network's
     * isAvailable.
     */
    open fun checkNetStatus(): Boolean {
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.apply {
            return isAvailable
        }
        return false
    }
    /**
     * Throws if read before onCreate has inflated the binding, or if inflation returned null.
     */
    val binding: VB get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        onBeforeCreate()
        super.onCreate(savedInstanceState)
        _binding = BindingInflater.inflate(this,layoutInflater)
        _binding?.let {
            setContentView(it.root)
            initData()
            initView(it)
        }
    }

    open fun onBeforeCreate(){

    }


}
