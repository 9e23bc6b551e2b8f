/*
 * Terminal helpers that drain a flow, dropping values or running a transform first.
 */
package app.flow

import app.flow.internal.NopCollector

suspend fun <T> Flow<T>.collect() {
    // values are collected and dropped
    return this.collect(NopCollector)
}

suspend fun <T> Flow<T>.collectTransformed(transform: suspend (T) -> Unit) {
    // Capacity 0 keeps SUSPEND overflow, then collect() drains the result.
    return mapLatest(transform).buffer(0).collect()
}
