/*
 * Common abstract supertype for events, with no members of its own.
 */
package bus

abstract class BusEvent
