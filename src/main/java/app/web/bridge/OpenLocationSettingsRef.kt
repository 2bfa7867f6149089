/*
 * Opens the system location settings screen from the application context, ignores its arguments
 * and returns null.
 */
package app.web.bridge

import android.content.Intent
import app.context.AppContextHolder.application as appContext

class OpenLocationSettingsRef(
    private val manager: JsBridgeManager,
) : (Any?, String?) -> Any? {
    override fun invoke(payload: Any?, callbackId: String?): String? {
        appContext.startActivity(
            Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            },
        )
        return null
    }
}
