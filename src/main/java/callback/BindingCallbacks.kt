/*
 * Contract of two setup hooks: initData, and initView, which takes a binding.
 */
package callback

interface BindingCallbacks<VB> {
    fun initData()

    fun initView(binding: VB)
}
