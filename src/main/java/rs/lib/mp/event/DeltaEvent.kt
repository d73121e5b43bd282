/*
 * An event that carries when it happened, in ms, and an untyped description of the change.
 */
package rs.lib.mp.event

class DeltaEvent(val time: Long, val delta: Any?) : Event()
