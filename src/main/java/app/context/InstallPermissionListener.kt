/*
 * After the settings screen returns, runs onGranted only if install permission is now granted; the
 * result is not read, and a refusal does nothing.
 */
package app.context

import androidx.activity.ComponentActivity
import app.async.Result
import android.content.Intent
import app.async.ResultHandler

class InstallPermissionListener(private val activity: ComponentActivity, private val onGranted: () -> Unit) : ResultHandler<Result<Intent>> {
	override fun invoke(result: Result<Intent>) {
		if (activity.packageManager.canRequestPackageInstalls()) onGranted()
	}
}
