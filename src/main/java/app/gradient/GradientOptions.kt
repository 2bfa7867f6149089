/*
 * Holds gradient settings: color fields default to Int.MAX_VALUE, radius to NaN, both centers to
 * the middle, 0.5.
 */
package app.gradient

import android.graphics.drawable.GradientDrawable

class GradientOptions {
    var orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM
    var centerX: Float = 0.5f
    var centerY = 0.5f
    var startColor = Int.MAX_VALUE
    var endColor = Int.MAX_VALUE
    var centerColor = Int.MAX_VALUE
    var gradientRadius = Float.NaN
    var gradientType = GradientType.LINEAR
}
