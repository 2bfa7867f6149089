package app.gradient

/**
 * The extras of a [DrawableBuilder]: one radius for every corner, per-corner radii that replace it
 * where set, and the drawable's padding per side. NaN means "not set".
 */
class CornerRadii {
    var radius: Float = 0f

    /** The same value as [radius]. */
    var cornerRadius: Float
        get() = radius
        set(value) {
            radius = value
        }

    var topLeft: Float = Float.NaN
    var topRight: Float = Float.NaN
    var bottomRight: Float = Float.NaN
    var bottomLeft: Float = Float.NaN

    var paddingLeft: Float = Float.NaN
    var paddingTop: Float = Float.NaN
    var paddingRight: Float = Float.NaN
    var paddingBottom: Float = Float.NaN

    /** The margins of the extras are its paddings under another name. */
    var marginLeft: Float
        get() = paddingLeft
        set(value) {
            paddingLeft = value
        }
    var marginTop: Float
        get() = paddingTop
        set(value) {
            paddingTop = value
        }
    var marginRight: Float
        get() = paddingRight
        set(value) {
            paddingRight = value
        }
    var marginBottom: Float
        get() = paddingBottom
        set(value) {
            paddingBottom = value
        }
}
