/*
 * A payload-free BusEvent, told apart from others only by its type.
 */
package event

import bus.BusEvent

class ReconnectEvent : BusEvent()
