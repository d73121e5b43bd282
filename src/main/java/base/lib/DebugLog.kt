/*
 * Writes debug and warning messages to the Android log, under a given tag or the fixed one.
 */
package base.lib

import android.util.Log

object DebugLog {
    private const val TAG = "DebugLog"

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }
}
