/*
 * Holds one mutable Drawable reference, null until something assigns it.
 */
package app.gradient

import android.graphics.drawable.Drawable

class DrawableHolder {
    var drawable: Drawable? = null
}
