/*
 * Reads key as a string; a missing key makes JSONObject throw JSONException rather than return
 * null.
 */
package app.web.bridge

import org.json.JSONObject

object JsonStringGetter : Function2<JSONObject, String, String?> {
    override fun invoke(json: JSONObject, key: String): String? {
        return json.getString(key)
    }
}
