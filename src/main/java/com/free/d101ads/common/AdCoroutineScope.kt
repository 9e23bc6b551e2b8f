/*
 * Lazily creates one shared IO-thread coroutine scope whose child jobs fail independently of each
 * other.
 */
package com.free.d101ads.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val adScope: CoroutineScope by lazy {
    CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
