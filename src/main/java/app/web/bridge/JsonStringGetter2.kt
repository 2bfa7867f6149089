/*
 * Reads key through getString, which throws JSONException when absent.
 */
package app.web.bridge

import org.json.JSONObject

object JsonStringGetter2 : (JSONObject, String) -> String {
    override fun invoke(json: JSONObject, key: String): String {
        return json.getString(key)
    }
}
