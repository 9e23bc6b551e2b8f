/*
 * Chooses whether a shared flow gets channel buffering for given capacity and overflow settings.
 */
package app.flow

import app.coroutines.internal.Symbol
import app.flow.internal.ChannelFlowOperator
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow

private val NO_VALUE = Symbol("NO_VALUE")

internal fun <T> SharedFlow<T>.createChannelFlow(
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
): Flow<T> {
    // Capacity 0 or -3 with SUSPEND returns the flow itself; any other pair, such as 64 with
    // DROP_OLDEST, is wrapped.
    return if (
            (capacity == 0 || capacity == -3)
            //Only default bufferOverflow strategy
            && onBufferOverflow == BufferOverflow.SUSPEND
        ) {
        this
    } else {
        ChannelFlowOperator(this, context, capacity, onBufferOverflow)
    }
}
