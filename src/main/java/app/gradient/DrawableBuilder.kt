/*
 * Extends GradientConfig with a CornerRadii instance exposed as extras.
 */
package app.gradient

class DrawableBuilder : GradientConfig() {
    val extras = CornerRadii()
}
