/*
 * Returns the string at the given key; getString throws if the key is absent.
 */
package app.camera

import org.json.JSONObject

object JsonTextGetter : (JSONObject, String) -> String {
    override fun invoke(obj: JSONObject, key: String): String = obj.getString(key)
}
