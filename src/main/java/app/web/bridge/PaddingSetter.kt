package app.web.bridge

import app.gradient.CornerRadii as GradientPadding

/**
 * Applies one value to all four sides, so PaddingSetter(8f) sets each side to 8f.
 */
class PaddingSetter(private val padding: Float) : (GradientPadding) -> Unit {
    override fun invoke(gradientDataBinding: GradientPadding) {
        gradientDataBinding.paddingLeft = padding
        gradientDataBinding.paddingTop = padding
        gradientDataBinding.paddingRight = padding
        gradientDataBinding.paddingBottom = padding
    }
}
