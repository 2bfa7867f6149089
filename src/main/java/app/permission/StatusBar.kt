package app.permission

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import app.context.AppContextHolder

object StatusBar {

    init {
        View.generateViewId()
    }

    /**
     * Computed on first access and then reused, so later inset changes are not seen.
     */
    val statusBarHeightProvider: Lazy<Int> = lazy(StatusBarHeight)

    object StatusBarHeight : () -> Int {
        override fun invoke(): Int {
            // From Android R, uses the top inset of the status bars and cutout, even when hidden.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val wm =
                    AppContextHolder.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.currentWindowMetrics.windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.displayCutout()
                ).top
            } else {
                val resources = AppContextHolder.application.resources
                val resourceId = resources.getIdentifier(
                    "status_bar_height", "dimen",
                    "android"
                )
                // A missing platform dimension yields 0 instead of failing.
                if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
            }
        }
    }
}
