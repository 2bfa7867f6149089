/*
 * Wraps a plain callback so that each result is delivered on the main thread, after clearing the
 * loading flag and showing the message text.
 */
package app.helper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class UpdateSelfBlockCoroutine(
    private val callback: (Boolean, JSONObject) -> Unit
) {
    suspend operator fun invoke(success: Boolean, json: JSONObject) {
        withContext(Dispatchers.Main) {
            ResultHelper.loading.set(false)
            Utils.showMsg2(json.optString("msg"))
            callback(success, json)
        }
    }
}
