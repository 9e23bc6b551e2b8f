/*
 * Marker subtype of SharedFlow adding no members of its own.
 */
package app.flow

interface StateFlow<out T> : SharedFlow<T>
