package app.ui.dialog

import app.config.AppConfig.ColorPalette
import app.gradient.DrawableBuilder

/**
 * Light gray solid fill, used for the progress bar's background layer.
 */
object GrayBackgroundInit : (DrawableBuilder) -> Unit {
    override fun invoke(builder: DrawableBuilder) {
        builder.color = ColorPalette.lightGray
    }
}
