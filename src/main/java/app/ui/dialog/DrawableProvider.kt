/*
 * Wraps a drawable supplier so every invocation simply delegates to it.
 */
package app.ui.dialog

import android.graphics.drawable.Drawable

class DrawableProvider(private val supplier: () -> Drawable) : () -> Drawable {
    override fun invoke(): Drawable = supplier()
}
