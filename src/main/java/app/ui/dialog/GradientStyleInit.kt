/*
 * Sets a left-to-right gradient from linkBlue into blue, which becomes the filled progress layer
 * of the upload progress bar.
 */
package app.ui.dialog

import android.graphics.drawable.GradientDrawable
import app.config.AppConfig.ColorPalette
import app.gradient.GradientOptions

object GradientStyleInit : (GradientOptions) -> Unit {
    override fun invoke(options: GradientOptions) {
        options.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        options.startColor = ColorPalette.linkBlue
        options.centerColor = ColorPalette.blue
    }
}
