/*
 * Fills a layer-list builder with two layers in progress-drawable form, keyed by the framework ids
 * that a progress bar looks up.
 */
package app.ui.dialog

import app.gradient.Layer
import app.gradient.LayerListBuilder

class LayerListInit(private val state: UploadDialog) : (LayerListBuilder) -> Unit {
    override fun invoke(builder: LayerListBuilder) {
        // The background comes from BackgroundDrawableFactory and the progress layer from
        // ProgressDrawableFactory.
        builder.layers.add(Layer().also(LayerItemInit(android.R.id.background, BackgroundDrawableFactory(state))))
        builder.layers.add(Layer().also(LayerItemInit(android.R.id.progress, ProgressDrawableFactory(state))))
    }
}
