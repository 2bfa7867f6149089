/*
 * Reads key as a boolean. getBoolean throws JSONException if the key is missing or not boolean.
 */
package app.web.bridge

import org.json.JSONObject

object JsonBooleanGetter : (JSONObject, String) -> Boolean {
    override fun invoke(json: JSONObject, key: String): Boolean {
        return json.getBoolean(key)
    }
}
