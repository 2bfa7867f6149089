/*
 * Reads a JSON int key as a boolean that is true only for 1.
 */
package app.camera

import org.json.JSONObject

object JsonBooleanGetter : (JSONObject, String) -> Boolean {
    override fun invoke(obj: JSONObject, key: String): Boolean = obj.getInt(key) == 1
}
