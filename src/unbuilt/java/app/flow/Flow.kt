/*
 * Minimal stream contract: a flow delivers its values by calling the collector's emit.
 */
package app.flow

public interface Flow<out T> {

    public suspend fun collect(collector: FlowCollector<T>)
}
