/*
 * Sends the files array as JSON text, with success set to true only when the array is non-null.
 */
package app.web.bridge

import org.json.JSONArray

class UploadResultJob(
    private val callback: (Boolean, String) -> Unit,
    private val files: JSONArray?
) {

    fun run() {
        val jsonString = files?.toString()
        callback(jsonString != null, files.toString())
    }
}
