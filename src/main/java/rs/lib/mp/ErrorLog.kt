/*
 * Writes an exception with its message and stack trace to the error log.
 */
package rs.lib.mp

import android.util.Log

object ErrorLog {
    @JvmStatic
    fun report(e: Throwable) {
        Log.e("ErrorLog", e.message, e)
    }
}
