package app.ui.style

import app.gradient.LayerListBuilder

//创建一个显示Layer背景对象的回调
object ProgressLayersLambda : (LayerListBuilder) -> Unit by fun LayerListBuilder.() {
    /**
     * Background is added before progress, so in layer order progress draws over it.
     */
    this.addLayer(BackgroundStyleLambda)
    this.addLayer(ProgressStyleLambda)
}
