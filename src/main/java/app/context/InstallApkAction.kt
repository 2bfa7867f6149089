/*
 * Hands an APK file to the system installer; the class is itself a callback with no arguments.
 */
package app.context

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import java.io.File

class InstallApkAction(private val activity: ComponentActivity, private val filePath: String, private val authority: String) : () -> Unit {
	override fun invoke() {
		val intent = Intent(Intent.ACTION_VIEW)
		val apkFile = File(filePath)
		apkFile.deleteOnExit()
		apkFile.parentFile?.mkdirs()
		// From N on, the APK is shared as a FileProvider content URI under the given authority,
		// because file URIs throw on those versions.
		val apkUri = if (DeviceInfo.sdkInt >= Build.VERSION_CODES.N) FileProvider.getUriForFile(activity, authority, apkFile) else Uri.fromFile(apkFile)
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
		if (DeviceInfo.sdkInt >= Build.VERSION_CODES.N) {
			val flag = Intent.FLAG_GRANT_READ_URI_PERMISSION
			intent.addFlags(flag)
			// Each activity able to handle the intent also gets read access to that URI granted
			// directly.
			activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL).forEach { resolveInfo -> activity.grantUriPermission(resolveInfo.activityInfo.packageName, apkUri, flag) }
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		activity.startActivity(intent)
	}
}
