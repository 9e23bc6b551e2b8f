/*
 * Receiving end of a flow; emit is suspending, so a collector can pause the emitter.
 */
package app.flow

public interface FlowCollector<in T> {
    public suspend fun emit(value: T)
}
