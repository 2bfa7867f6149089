/*
 * Runs onGranted when the incoming flag is true; otherwise opens the unknown sources settings for
 * this package and lets InstallPermissionListener check again and run onGranted when the user
 * comes back.
 */
package app.context

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import app.async.ActivityResultAdapter
import app.async.ResultHandler
import com.fenlenor.android.registerLauncher

class InstallPermissionRequest(private val onGranted: () -> Unit, private val activity: ComponentActivity) : ResultHandler<Boolean> {
	override fun invoke(granted: Boolean) {
		if (granted) onGranted() else registerLauncher(activity.activityResultRegistry, activity, ActivityResultContracts.StartActivityForResult(), Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName)), ActivityResultAdapter(InstallPermissionListener(activity, onGranted)))
	}
}
