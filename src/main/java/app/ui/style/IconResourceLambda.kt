package app.ui.style

import androidx.activity.ComponentActivity
import app.config.AppConfig

/**
 * Drawable source for the background layer, built from the background palette color.
 */
object IconResourceLambda: () -> Any by {
    ComponentActivity.c_2.v(AppConfig.ColorPalette.background, null, 2)
}
