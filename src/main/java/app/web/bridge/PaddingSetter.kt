/*
 * Gives all four padding fields of a CornerRadii, aliased here as GradientPadding, one value.
 */
package app.web.bridge

import app.gradient.CornerRadii as GradientPadding

class PaddingSetter(private val padding: Float) : (GradientPadding) -> Unit {
    override fun invoke(extras: GradientPadding) {
        extras.paddingLeft = padding
        extras.paddingTop = padding
        extras.paddingRight = padding
        extras.paddingBottom = padding
    }
}
