/*
 * Inflates a ViewBinding without naming its class. It walks up the owner's class chain to the
 * first generic superclass that has a ViewBinding class among its type arguments, then calls that
 * class's static inflate reflectively. The parent variant passes attachToParent false, leaving the
 * caller to add the view.
 */
package util

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Finds the binding class among the type arguments of the owner's generic superclass and calls
 * its static inflate method.
 */
object BindingInflater {
    fun <VB : ViewBinding> inflate(owner: Any, inflater: LayoutInflater): VB? =
        bindingClass(owner)?.getMethod("inflate", LayoutInflater::class.java)
            ?.invoke(null, inflater) as VB?

    fun <VB : ViewBinding> inflate(owner: Any, parent: ViewGroup): VB? =
        bindingClass(owner)?.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        )?.invoke(null, LayoutInflater.from(parent.context), parent, false) as VB?

    private fun bindingClass(owner: Any): Class<*>? {
        var clazz: Class<*>? = owner.javaClass
        while (clazz != null) {
            val type = clazz.genericSuperclass
            // For HomeFragment : BaseFragment<HomeBinding>(), HomeBinding is returned. Type
            // variables are skipped, and with no match both inflate methods return null.
            if (type is ParameterizedType) {
                type.actualTypeArguments.firstOrNull {
                    it is Class<*> && ViewBinding::class.java.isAssignableFrom(it)
                }?.let { return it as Class<*> }
            }
            clazz = clazz.superclass
        }
        return null
    }
}
