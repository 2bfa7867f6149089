/*
 * Returns the raw value at a key, throwing JSONException when it is absent.
 */
package app.camera

import org.json.JSONObject

object JsonValueGetter : (JSONObject, String) -> Any {
    override fun invoke(obj: JSONObject, key: String): Any = obj.get(key)
}
