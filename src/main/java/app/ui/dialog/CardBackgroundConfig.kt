package app.ui.dialog

import app.config.AppConfig.ColorPalette
import app.gradient.DrawableBuilder

object CardBackgroundConfig : (DrawableBuilder) -> Unit {
    override fun invoke(builder: DrawableBuilder) {
        // Primary color with rounded corners; ConfirmDialog uses this as its card background.
        builder.color = ColorPalette.primary
        CornerRadiusConfig(builder.extras)
    }
}
