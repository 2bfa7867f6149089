package app.context

import androidx.activity.ComponentActivity
import app.async.Result
import app.async.ResultCallback

class InstallPermissionListener(private val activity: ComponentActivity, private val onGranted: () -> Unit) : ResultCallback<Result> {
	override fun invoke(result: Result) {
		// The result code is ignored. onGranted runs only if the permission is now held, and
		// otherwise nothing happens.
		if (activity.packageManager.canRequestPackageInstalls()) onGranted()
	}
}
