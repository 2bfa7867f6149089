/*
 * Adapts a string callback to take a JSONObject, passing on the success flag and the object's
 * serialized text.
 */
package app.web.bridge

import org.json.JSONObject

class JsonResultCallback(
    private val callback: (Boolean, String) -> Unit,
) : (Boolean, JSONObject) -> Unit {
    override fun invoke(success: Boolean, payload: JSONObject) {
        callback(success, payload.toString())
    }
}
