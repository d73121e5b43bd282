/*
 * Keeps a repeating one-minute tick on the main looper and notifies its listeners on each tick.
 */
package rs.lib.mp.time

import android.os.Handler
import android.os.Looper
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventDispatcher

/**
 * Dispatches onTick once a minute on the main thread.
 */
class LiveTimer {
    val onTick = EventDispatcher<Event>()
    private val handler = Handler(Looper.getMainLooper())

    private val tick: Runnable = object : Runnable {
        override fun run() {
            onTick.dispatch(Event())
            // Reposting after the dispatch counts each minute from the end of the previous tick,
            // so ticks drift by the listeners' run time.
            handler.postDelayed(this, MINUTE_MS)
        }
    }

    init {
        // The first tick comes a full minute after construction, not at once.
        handler.postDelayed(tick, MINUTE_MS)
    }

    companion object {
        private const val MINUTE_MS = 60 * 1000L
    }
}
