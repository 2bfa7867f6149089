/*
 * Gives a layer its id and a drawable supplier, wrapped in a DrawableProvider instead of building
 * the drawable here.
 */
package app.ui.dialog

import android.graphics.drawable.Drawable
import app.gradient.Layer

class LayerItemInit(private val layerId: Int,
                    private val drawableSupplier: () -> Drawable) : (Layer) -> Unit {
    override fun invoke(layer: Layer) {
        layer.id = layerId
        layer.setDrawable(DrawableProvider(drawableSupplier))
    }
}
