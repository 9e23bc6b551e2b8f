/*
 * Calling init() only loads the object, which runs its initializer on first access.
 */
package app.util

import java.util.Collections
import java.util.WeakHashMap

object CacheHelper {
    init {
        Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    }

    @JvmStatic
    fun init() {}
}
