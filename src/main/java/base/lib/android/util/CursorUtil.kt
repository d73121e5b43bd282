/*
 * Reads a string column of a database cursor by name, checking first that the column exists.
 */
package base.lib.android.util

import android.database.Cursor

object CursorUtil {
    /**
     * Null when the cursor has no such column.
     */
    fun getString(cursor: Cursor, column: String): String? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0) null else cursor.getString(index)
    }
}
