/*
 * Runs code later on a Handler's thread and asserts that the caller is on that thread.
 */
package rs.lib.mp.thread

import android.os.Handler

class ThreadController(private val handler: Handler) {
    fun post(f: () -> Unit) {
        handler.post(f)
    }

    fun postRunnable(runnable: Runnable) {
        handler.post(runnable)
    }

    fun checkThread() {
        // Throws IllegalStateException otherwise.
        check(handler.looper.isCurrentThread) { "Called off the thread of " + handler.looper }
    }
}
