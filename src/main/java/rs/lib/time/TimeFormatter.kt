/*
 * Formats clock times given in epoch ms, and durations given in hours, as text.
 */
package rs.lib.time

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

class TimeFormatter {
    /**
     * In the device's time zone: "HH:mm", with ":ss" when showSeconds, and "h:mm a" when showAmPm.
     */
    fun formatTime(ms: Long, showSeconds: Boolean, showAmPm: Boolean): String {
        // For example, showSeconds and showAmPm both true give "h:mm:ss a", such as 3:05:09 PM in
        // an English locale.
        val pattern = (if (showAmPm) "h:mm" else "HH:mm") + (if (showSeconds) ":ss" else "") + (if (showAmPm) " a" else "")
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()))
    }

    companion object {
        /**
         * Hours as "H:mm", 12.5 gives "12:30".
         */
        @JvmStatic
        fun format(hours: Float): String {
            // The value is rounded to whole minutes first: 1.999 hours is 119.94 minutes, which
            // rounds to 120 and gives "2:00" rather than "1:60".
            val minutes = Math.round(hours * 60)
            return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60)
        }
    }
}
