/*
 * Applies one radius to a gradient's corner radii; RefreshBackground uses it with 10 dp converted
 * to pixels.
 */
package app.web.bridge

import app.gradient.CornerRadii

class CornerRadiusStyle(private val radius: Float) : Function1<CornerRadii, Unit> {
    override fun invoke(input: CornerRadii) {
        input.apply {
            // All four corners receive the same value.
            topLeft = radius
            topRight = radius
            bottomRight = radius
            bottomLeft = radius
        }
    }
}
