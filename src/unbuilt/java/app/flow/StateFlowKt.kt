/*
 * Creates state flows, chooses their buffering and adds an atomic increment for integer state
 * flows.
 */
package app.flow

import app.coroutines.assertionsEnabled
import app.coroutines.internal.Symbol
import app.flow.internal.NULL
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.StateFlowImpl

fun <T> MutableStateFlow(value: T): MutableStateFlow<T> = StateFlowImpl(value ?: NULL)

internal val NONE = Symbol("NONE")

internal val PENDING = Symbol("PENDING")

fun <T> StateFlow<T>.createSharedFlow(
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
): Flow<T> {
    if (assertionsEnabled && capacity == -1) throw AssertionError()
    // Capacity 0, 1 or -2 with DROP_OLDEST keeps the flow itself; other pairs go through
    // createChannelFlow.
    return if ((capacity == 0 || capacity == 1 || capacity == -2) &&
        onBufferOverflow == BufferOverflow.DROP_OLDEST
    ) {
        this
    } else {
        createChannelFlow(context, capacity, onBufferOverflow)
    }
}

inline fun MutableStateFlow<Int>.increment(delta: Int) {
    // Rereads and retries whenever another writer wins: value 5 with delta 2 stores 7 only if it
    // is still 5.
    while (true) { // CAS loop
        val current = value
        if (compareAndSet(current, current + delta)) return
    }
}
