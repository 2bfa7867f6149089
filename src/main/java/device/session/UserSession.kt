package device.session

import app.context.AppContextHolder
import app.prefs.PrefsDelegate

/** The signed-in user's session: the access token the page hands over (updateToken), kept in preferences. */
object UserSession {
    var accessToken: String by PrefsDelegate(AppContextHolder.application, "accessToken", "")
}
