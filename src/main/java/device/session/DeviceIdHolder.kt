package device.session

import app.context.AppContextHolder
import app.prefs.PrefsDelegate
import java.util.UUID

/** A device id made once (a random UUID) and kept in preferences, so it stays the same across starts. */
object DeviceIdHolder {
    private var stored: String by PrefsDelegate(AppContextHolder.application, "deviceId", "")

    val deviceId: String
        get() = synchronized(this) {
            stored.ifEmpty { UUID.randomUUID().toString().also { stored = it } }
        }
}
