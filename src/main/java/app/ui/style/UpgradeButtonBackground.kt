package app.ui.style

import app.config.AppConfig
import app.gradient.DrawableBuilder

object UpgradeButtonBackground : Function1<DrawableBuilder, Unit> {
    override fun invoke(builder: DrawableBuilder) {
        // Fills with the palette red; extras are then configured by UpgradeButtonRadius.
        builder.color = AppConfig.ColorPalette.red
        UpgradeButtonRadius(builder.extras)
    }
}
