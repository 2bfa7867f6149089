/*
 * Copies the options' current gradientRadius onto the GradientDrawable each time it is invoked.
 */
package app.gradient

import android.graphics.drawable.GradientDrawable

class GradientRadiusUpdater(
    private val drawable: GradientDrawable,
    private val gradient: GradientOptions
) : Function0<Unit> {
    override fun invoke() {
        drawable.gradientRadius = gradient.gradientRadius
    }
}
