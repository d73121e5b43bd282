/*
 * Holds listeners of one value type in the order they were added and calls each in turn with a
 * dispatched value.
 */
package rs.lib.mp.event

class EventDispatcher<T> {
    /**
     * Duplicates are allowed: a listener added twice is called twice, and remove drops only one
     * copy.
     */
    private val listeners = ArrayList<EventListener<T>>()

    fun add(listener: EventListener<T>) {
        listeners.add(listener)
    }

    fun remove(listener: EventListener<T>) {
        listeners.remove(listener)
    }

    fun has(listener: EventListener<T>): Boolean = listeners.contains(listener)

    /**
     * Calls a copy of the list, so a listener may remove itself while it is called.
     */
    fun dispatch(value: T) {
        for (listener in listeners.toList()) listener.onEvent(value)
    }
}
