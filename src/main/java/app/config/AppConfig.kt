/*
 * Holds app-wide settings in one singleton: base URL strings, a debug flag, a measured status bar
 * height, and nested groups of text sizes and parsed color ints.
 */
package app.config

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.ComponentActivity
import app.context.AppContextHolder
import app.permission.StatusBar

object AppConfig {

    /**
     * Wraps a literal, so it always reads false.
     */
    val debugEnabled by lazy { false }
    /**
     * Both base URLs hold the same string.
     */
    const val apiBaseUrl = "https://api.company.example/h5/"
    const val h5BaseUrl = "https://api.company.example/h5/"

    /**
     * Computed once on first read and then cached. From API 30 it takes the top inset of status
     * bars plus display cutout, ignoring visibility, so a hidden bar still counts. Earlier
     * versions truncate StatusBar's provider value to Int.
     */
    val statusBarHeight by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowManager = AppContextHolder.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.currentWindowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.statusBars() or WindowInsets.Type.displayCutout()).top
        } else {
            StatusBar.statusBarHeightProvider.value.toInt()
        }
    }

    object TextSizes {
        val textSize18 = 18f
        val textSize16 = 16f
        val textSize14 = 14f
        val textSize12 = 12f
        val textSize10 = 10f
    }

    /**
     * Colors are parsed once, when this object is first used. Entries built from the same string,
     * such as white and primary, are equal ints.
     */
    object ColorPalette {
        val navy = Color.parseColor("#ff101426")  // #101426
        val gray = Color.parseColor("#737373")
        val textDark = Color.parseColor("#1A1A1A")  // #1A1A1A
        val lightGray = Color.parseColor("#e8ecf2")  // #E8ECF2
        val white = Color.parseColor("#FFFFFF")  // #FFFFFF
        val red = Color.parseColor("#FF4C3B")  // #FF4C3B
        val blue = Color.parseColor("#2A61FF")  // #2A61FF
        val background = Color.parseColor("#F2F2F2")  // #F2F2F2
        val linkBlue = Color.parseColor("#34a0ee")  // #34a0ee
        val primary = Color.parseColor("#FFFFFF")  // #FFFFFF
        val accent = Color.parseColor("#2A61FF")  // #2A61FF
        val indicator = Color.parseColor("#2A61FF")  // #2A61FF
    }

}
