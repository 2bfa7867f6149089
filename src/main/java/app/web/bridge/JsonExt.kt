package app.web.bridge

import org.json.JSONObject

/**
 * The strings of the JSON array under [name], or null when the key is absent or not an array.
 * Each element is converted with its string form.
 */
fun JSONObject.optStringList(name: String): List<String>? {
    val array = optJSONArray(name) ?: return null
    return List(array.length()) { array.optString(it) }
}
