/*
 * Epoch-millisecond helpers that use Long.MIN_VALUE as the not-set marker and read clock fields in
 * the device's time zone.
 */
package rs.lib.mp.time

import java.time.Instant
import java.time.ZoneId

object TimeUtils {
    /**
     * Marks a time that is not set.
     */
    const val NaN = Long.MIN_VALUE

    @JvmStatic
    fun currentTimeMs(): Long = System.currentTimeMillis()

    @JvmStatic
    fun isNaN(time: Long): Boolean = time == NaN

    /**
     * From 0 to 23.
     */
    @JvmStatic
    fun getHours(ms: Long): Int = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).hour

    @JvmStatic
    fun getMinutes(ms: Long): Int = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).minute

    /**
     * ISO-8601 in UTC; null for NaN.
     */
    @JvmStatic
    fun formatTimestamp(ms: Long): String? = if (isNaN(ms)) null else Instant.ofEpochMilli(ms).toString()

    /**
     * Null gives NaN; text that is not an ISO-8601 instant throws DateTimeParseException.
     */
    @JvmStatic
    fun parseTimestamp(text: String?): Long = if (text == null) NaN else Instant.parse(text).toEpochMilli()
}
