/*
 * Sets up the progress layer with Android's progress id and the clip drawable.
 */
package app.ui.style

import app.gradient.Layer

//进度层
object ProgressStyleLambda: (Layer)->Unit by fun Layer.() {
    this.id = android.R.id.progress
    this.setDrawable(ProgressClipLambda)
}
