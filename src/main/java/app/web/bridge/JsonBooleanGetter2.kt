/*
 * Returns json.getBoolean(key), so absent keys throw rather than defaulting.
 */
package app.web.bridge

import org.json.JSONObject

object JsonBooleanGetter2 : (JSONObject, String) -> Boolean {
    override fun invoke(json: JSONObject, key: String): Boolean {
        return json.getBoolean(key)
    }
}
