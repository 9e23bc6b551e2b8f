/*
 * Singleton offering a no-op function for callers needing one.
 */
package app.util

object EmptyHolder {
    fun doNothing() {}
}
