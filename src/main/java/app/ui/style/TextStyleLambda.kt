package app.ui.style

import androidx.activity.ComponentActivity
import app.config.AppConfig
import app.gradient.DrawableHolder

object TextStyleLambda:(DrawableHolder.()->Unit) by{
    /**
     * The red palette color is used for the progress layer through TextBlockLambda.
     */
    this.drawable = ComponentActivity.c_2.v(AppConfig.ColorPalette.red, null, 2)
}
