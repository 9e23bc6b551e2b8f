/*
 * Flow variant exposing the list of values currently held for replay.
 */
package app.flow

public interface SharedFlow<out T> : Flow<T> {
    public val replayCache: List<T>
}
