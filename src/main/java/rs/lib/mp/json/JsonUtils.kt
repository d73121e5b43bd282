/*
 * Null-aware readers and a writer over org.json objects, which map absent values to null or NaN.
 */
package rs.lib.mp.json

import org.json.JSONObject

object JsonUtils {
    /**
     * Null when the key is absent.
     */
    @JvmStatic
    fun getString(json: JSONObject, key: String): String? = if (json.isNull(key)) null else json.getString(key)

    /**
     * NaN when the key is absent; a number written as text is parsed.
     */
    @JvmStatic
    fun getDouble(json: JSONObject, key: String): Double = json.optDouble(key, Double.NaN)

    /**
     * Narrowing from double keeps NaN as NaN and turns values beyond the float range into
     * infinity.
     */
    @JvmStatic
    fun getFloat(json: JSONObject, key: String): Float = getDouble(json, key).toFloat()

    /**
     * A null value removes the key.
     */
    @JvmStatic
    fun put(json: JSONObject, key: String, value: Any?) {
        json.put(key, value)
    }
}
