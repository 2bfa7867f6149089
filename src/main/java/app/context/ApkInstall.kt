/*
 * Checks whether this app may install APKs and opens system settings to ask for it.
 */
package app.context

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import app.router.RouteRegistry
import com.fenlenor.android.startActivityResult

object ApkInstall {
	/** 显示安装未知应用对话框 */
	suspend fun coStartInstallPermissionSettingActivity(activity: FragmentActivity, authority: String): Boolean {
		// O and later open the per-app screen for the authority string, and older versions open
		// the security screen; the returned result is not read, only the permission is checked
		// again.
		activity.activityResultRegistry.startActivityResult(RouteRegistry.newRequest(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$authority")) else Intent(Settings.ACTION_SECURITY_SETTINGS)).buildIntent())
		return canInstallUnknownApps()
	}

	/**
	 * Before O a missing INSTALL_NON_MARKET_APPS value defaults to 0, which counts as not allowed.
	 */
	fun canInstallUnknownApps() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) AppContextHolder.getApplication().packageManager.canRequestPackageInstalls() else Settings.Secure.getInt(AppContextHolder.getApplication().contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) != 0
}
