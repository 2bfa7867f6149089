/*
 * Reports an update outcome through the callback as a JSON object holding the status name and
 * message; success is true only for SUCCESS.
 */
package app.helper

import org.json.JSONObject

private class UpdateDialogCoroutine(
    private val callback: suspend (Boolean, JSONObject) -> Unit,
    private val status: UpdateResult, private val message: String
) {
    suspend fun run() {
        val success = (status == UpdateResult.SUCCESS)
        callback(
            success, JSONObject().apply {
                put("status", status.name)
                put("msg", message)
            })
    }
}
