/*
 * Looks up display text by key; there is no table to search.
 */
package rs.lib.mp.locale

/**
 * English is the only language shipped, and its text is the key itself.
 */
object Localizer {
    @JvmStatic
    fun get(key: String): String = key
}
