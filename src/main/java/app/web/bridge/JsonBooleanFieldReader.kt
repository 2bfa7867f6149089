/*
 * Reads key as a boolean; a missing key throws JSONException.
 */
package app.web.bridge

import org.json.JSONObject

object JsonBooleanFieldReader : (JSONObject, String) -> Boolean {
    override fun invoke(json: JSONObject, key: String): Boolean {
        return json.getBoolean(key)
    }
}
