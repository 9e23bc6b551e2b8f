/*
 * Base fragment that inflates its view binding through BindingInflater in onCreateView. Once the
 * view exists, it runs initData and then initView. binding throws if it is read before
 * onCreateView has set it.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import util.BindingInflater

abstract class ProxyListBaseFragment<VB : ViewBinding> : Fragment() {
    private var _binding: VB? = null

    val binding: VB get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = BindingInflater.inflate(this, inflater)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView(binding)
    }

    abstract fun initView(binding: VB)

    abstract fun initData()
}
