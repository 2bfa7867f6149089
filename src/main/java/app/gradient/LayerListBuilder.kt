/*
 * Collects layers in call order, each configured by an addLayer block.
 */
package app.gradient

class LayerListBuilder {
    val layers = ArrayList<Layer>()
    val margins = Margins()

    fun addLayer(block: Layer.() -> Unit) {
        layers.add(Layer().apply { block.invoke(this) })
    }
}
