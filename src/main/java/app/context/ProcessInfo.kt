/*
 * Reports this process's name and pid, each resolved once. The name comes from
 * Application.getProcessName on P and later; before that it comes from ActivityThread by
 * reflection, falling back to the running process whose pid matches, where first throws if none
 * does.
 */
package app.context

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessInfo {
	private val activityManagerLazy by lazy { AppContextHolder.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager }
	private val processNameLazy by lazy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else Reflection.FACTORY.byName("android.app.ActivityThread").callMethod("currentProcessName").value as? String ?: activityManagerLazy.runningAppProcesses.first { p -> p.pid == pid }.processName }
	private val pidLazy by lazy { Process.myPid() }
	val processName get() = processNameLazy
	val pid get() = pidLazy
}
