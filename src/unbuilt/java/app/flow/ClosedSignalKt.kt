/*
 * Rethrows the cause stored in a ClosedSignal collector; other collectors pass through.
 */
package app.flow

fun FlowCollector<*>.throwClosedCause() {
    if (this is ClosedSignal) throw cause!!
}
