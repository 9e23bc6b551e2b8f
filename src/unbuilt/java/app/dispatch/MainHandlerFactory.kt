/*
 * Builds Handlers on a given Looper, making them asynchronous where the platform allows, and on
 * first use wraps a main-looper Handler as a coroutine dispatcher. createHandler picks its path by
 * API level: the static async factory from Android P on, a three-argument constructor reached by
 * reflection from Jelly Bean, and a plain Handler otherwise. A plain Handler is also returned
 * whenever async is false.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // The main-looper context is built once; a failure is swallowed and the result is not kept.
        val main: HandlerDispatcher? = runCatching {
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        }.getOrNull()
    }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler =
        if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From P onward, Handler.createAsync is looked up and invoked by reflection with a
            // null receiver because it is static; no exception is caught on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java
                ).invoke(null, looper) as Handler
            } else {
                try {
                    val constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        java.lang.Boolean.TYPE
                    )
                    // Arguments follow the looked-up signature: the looper, no callback, and true
                    // for async.
                    constructor.newInstance(looper, null, true)
                } catch (ignored: NoSuchMethodException) {
                    // Only a missing constructor falls back to a plain synchronous Handler; any
                    // other reflection failure propagates.
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
}
