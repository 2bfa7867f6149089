/*
 * Answers at once whether every location permission is granted, returning the string "true" or
 * "false". The payload, callback id and manager are not read.
 */
package app.web.bridge

import android.Manifest
import android.os.Build
import app.context.AppContextHolder.application as appContext
import app.permission.PermissionManager

class HasLocationPermissionRef(
    private val manager: JsBridgeManager,
) : (Any?, String?) -> Any? {
    override fun invoke(payload: Any?, callbackId: String?): String {
        val permissions = buildList {
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            // Background location is added only when the device runs Android 10 or later and the
            // app also targets it. On an Android 9 device, for example, only the coarse and fine
            // permissions are checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                appContext.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.Q
            ) {
                add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
        }
        return PermissionManager.isAllGranted(*permissions.toTypedArray()).toString()
    }
}
