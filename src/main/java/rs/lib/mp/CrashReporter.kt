/*
 * Collects key-value pairs and writes each reported exception to the error log together with all
 * of them.
 */
package rs.lib.mp

import android.util.Log

/**
 * Stand-in for a crash-report service, which this project does not have: the exception is
 * written to the log together with the keys set so far.
 */
object CrashReporter {
    /**
     * Insertion order is kept, and setting a key again replaces its value in place.
     */
    private val keys = LinkedHashMap<String, String>()

    fun setCustomKey(key: String, value: String) {
        keys[key] = value
    }

    fun logException(e: Throwable) {
        Log.e("CrashReporter", "keys=$keys", e)
    }
}
