package app.ui.dialog

import app.gradient.DrawableBuilder

class ButtonBackgroundStyle(private val value: Int) : (DrawableBuilder) -> Unit {
    /**
     * Uses the constructor's color value with the same rounded corners as CornerRadiusConfig.
     */
    override fun invoke(builder: DrawableBuilder) {
        builder.color = value
        CornerRadiusConfig(builder.extras)
    }
}
