/*
 * A BusEvent subclass with no data; its type alone is the message.
 */
package event

import bus.BusEvent

class DisconnectEvent : BusEvent()
