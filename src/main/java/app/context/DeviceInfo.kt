package app.context

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

/** Facts about the device and the screen. */
object DeviceInfo {
    val model: String get() = Build.MODEL
    val brand: String get() = Build.BRAND
    val systemVersion: String get() = Build.VERSION.RELEASE
    val sdkInt: Int get() = Build.VERSION.SDK_INT

    private fun realMetrics(): DisplayMetrics {
        val app = AppContextHolder.getApplication()
        val metrics = DisplayMetrics()
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (wm != null) {
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getRealMetrics(metrics)
        } else {
            metrics.setTo(app.resources.displayMetrics)
        }
        return metrics
    }

    /** Screen width in pixels. */
    fun screenWidth(): Int = realMetrics().widthPixels

    /** Screen height in pixels. */
    fun screenHeight(): Int = realMetrics().heightPixels

    /** The screen width in pixels. */
    val screensize: Int get() = screenWidth()

    /** The installed package info of [packageName]. */
    fun forPackage(packageName: String): PackageInfo =
        AppContextHolder.getApplication().packageManager.getPackageInfo(packageName, 0)

    /** The uid of the installed package [packageName]. */
    fun getAppUid(packageName: String): Int =
        AppContextHolder.getApplication().packageManager.getApplicationInfo(packageName, 0).uid
}
