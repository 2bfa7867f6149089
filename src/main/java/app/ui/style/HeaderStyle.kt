package app.ui.style

import app.config.AppConfig
import app.gradient.DrawableBuilder

object HeaderStyle : Function1<DrawableBuilder, Unit> {
    override fun invoke(builder: DrawableBuilder) {
        // Fills with the palette red; extras are then configured by TextSizeInit.
        builder.color = AppConfig.ColorPalette.red
        TextSizeInit(builder.extras)
    }
}
