package app.flow

import app.flow.ChannelFlow
import app.flow.internal.ChannelFlowOperator
import kotlinx.coroutines.channels.BufferOverflow

/**
 * Buffers the emissions of this flow.
 *
 * @param capacity a non-negative size, -2 (BUFFERED) or -1 (CONFLATED).
 *
 * @throws IllegalArgumentException if [capacity] is another negative value
 *   or is -1 while [onBufferOverflow] is not [BufferOverflow.SUSPEND].
 */
fun <T> Flow<T>.buffer(
    capacity: Int = -2,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
): Flow<T> {
    // For example, 64, 0, -2 and -1 pass, while -3 throws.
    require(capacity >= 0 || capacity == -2 || capacity == -1) {
        "Buffer size should be non-negative, BUFFERED, or CONFLATED, but was $capacity"
    }
    // Conflation already decides what overflows, so another policy would conflict.
    require(capacity != -1 || onBufferOverflow === BufferOverflow.SUSPEND) {
        "CONFLATED capacity cannot be used with non-default onBufferOverflow"
    }
    var _capacity = capacity
    var _onBufferOverflow = onBufferOverflow
    // desugar CONFLATED capacity
    if (_capacity == -1) {
        _capacity = 0
        _onBufferOverflow = BufferOverflow.DROP_OLDEST
    }
    // A ChannelFlow takes the settings into itself instead of adding another channel stage.
    return when (this) {
        is ChannelFlow<T> -> fuse(capacity = _capacity, onBufferOverflow = _onBufferOverflow)
        else -> ChannelFlowOperator(this, capacity = _capacity, onBufferOverflow = _onBufferOverflow)
    }
}
