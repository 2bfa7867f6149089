/*
 * Reads a key as a string via getString, throwing if it is absent.
 */
package app.camera

import org.json.JSONObject

object JsonStringGetter : (JSONObject, String) -> String {
    override fun invoke(obj: JSONObject, key: String): String = obj.getString(key)
}
