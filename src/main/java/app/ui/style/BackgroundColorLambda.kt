package app.ui.style

import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity
import app.config.AppConfig
import com.kit.android.ext.colorDrawable

/**
 * Drawable source for the background layer, built from the background palette color.
 */
object BackgroundColorLambda: () -> Drawable by {
    colorDrawable(AppConfig.ColorPalette.background)
}
