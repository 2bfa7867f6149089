/*
 * Exposes facts about the running app and a way to end it, each computed lazily once and then
 * reused.
 */
package app.context

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Process
import app.permission.ActivityFinishPredicate
import app.permission.AlwaysTruePredicate
import app.permission.LifecycleManager
import app.list.RootSkipPredicate

object AppInfoUtils {
	private val activityManager by lazy { AppContextHolder.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager }

	/**
	 * Stops this package's services, walks the lifecycle tree depth first with the composed
	 * predicate, and only then kills its own pid, since nothing runs after killProcess.
	 */
	fun killAppProcesses() {
		val packageName = AppContextHolder.getApplication().packageName
		// Only the first 100 running services are listed, and the substring match also catches
		// process names that extend the package name, such as a suffixed one.
		activityManager.getRunningServices(100).filter { service -> service.process.contains(packageName) }.forEach { runningServiceInfo -> Intent().let { intent ->
			intent.component = runningServiceInfo.service
			AppContextHolder.getApplication().stopService(intent)
		} }
		LifecycleManager.tree.root.forEachDepthFirst(RootSkipPredicate(LifecycleManager.tree, ActivityFinishPredicate(AlwaysTruePredicate)))
		Process.killProcess(ProcessInfo.pid)
	}

	private val debuggable by lazy { AppContextHolder.getApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 }

	val isDebuggable get() = debuggable

	private val packageManager by lazy { AppContextHolder.getApplication().packageManager }
	val packageInfoHelper by lazy { DeviceInfo.forPackage(AppContextHolder.getApplication().packageName) }
	/**
	 * versionName and versionCode each query getPackageInfo separately, with flags 0.
	 */
	val versionName by lazy { packageManager.getPackageInfo(AppContextHolder.getApplication().packageName, 0).versionName }
	val versionCode by lazy { packageManager.getPackageInfo(AppContextHolder.getApplication().packageName, 0).versionCode }
}
