package app.ui.style

import androidx.activity.ComponentActivity
import app.config.AppConfig
import com.kit.android.ext.colorDrawable

/**
 * Drawable source for the background layer, built from the background palette color.
 */
object IconResourceLambda: () -> Any by {
    colorDrawable(AppConfig.ColorPalette.background)
}
