package app.ui.style

import app.gradient.CornerRadii as GradientStyle

/**
 * Sets only the gradient's corner radius, to 44dp.
 */
object TextSizeInit : (GradientStyle) -> Unit {

    override fun invoke(style: GradientStyle): Unit {
        with(style) {
            cornerRadius = dp2px(44f)
        }
    }
}
