/*
 * Writes info messages, and error reports whose details follow the message on a new line, under
 * one tag.
 */
package rs.lib.mp

import android.util.Log

object Logger {
    private const val TAG = "Logger"

    @JvmStatic
    fun log(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun report(message: String, details: String) {
        Log.e(TAG, "$message\n$details")
    }
}
