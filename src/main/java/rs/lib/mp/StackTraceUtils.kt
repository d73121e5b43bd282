/*
 * Returns the calling thread's stack frames as text, one frame per line.
 */
package rs.lib.mp

object StackTraceUtils {
    @JvmStatic
    fun getStackTrace(): String = Thread.currentThread().stackTrace.joinToString("\n")
}
