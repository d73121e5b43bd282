/*
 * Null-aware string equality: two nulls are equal, and a null and a string are not.
 */
package rs.lib.util

object StringUtils {
    @JvmStatic
    fun isEqual(a: String?, b: String?): Boolean = a == b
}
