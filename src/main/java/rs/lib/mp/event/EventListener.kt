/*
 * Single-method listener type, and a factory that wraps a Kotlin function as one.
 */
package rs.lib.mp.event

fun interface EventListener<T> {
    fun onEvent(value: T)
}

object EventListenerFactory {
    fun <T> create(f: (T) -> Unit): EventListener<T> = EventListener { f(it) }
}
