/*
 * Opens a URI sent by the page with an ACTION_VIEW intent in a new task and returns "true" or
 * "false" as a string.
 */
package app.web.bridge

import android.content.Intent
import android.net.Uri

internal class OpenAppRef(
    private val receiver: JsBridgeManager
) : Function2<Any?, String?, String> {
    override fun invoke(data: Any?, callbackId: String?): String {
        // Any exception, such as no activity being able to handle the URI, yields "false" instead
        // of reaching the bridge.
        return try {
            val uri = data as? String ?: ""
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(uri)
            )
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            )
            receiver.webFragment.startActivity(intent)
            "true"
        } catch (e: Exception) {
            "false"
        }
    }
}
