/*
 * Sets up the background layer with Android's background id and the background drawable.
 */
package app.ui.style

import app.gradient.Layer

//背景层
object BackgroundStyleLambda: (Layer)->Unit by fun Layer.() {
    this.id = android.R.id.background
    this.setDrawable(BackgroundColorLambda)
}
