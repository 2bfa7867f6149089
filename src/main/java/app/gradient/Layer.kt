package app.gradient

import android.graphics.drawable.Drawable

class Layer {
    /**
     * The layer's id; -1 by default, which sets none.
     */
    var id = -1

    var drawable: Drawable? = null;

    /**
     * The lambda is invoked immediately, once; its result is stored, not the lambda.
     */
    fun setDrawable(drawable: () -> Drawable) {
        this.drawable = drawable.invoke()
    }

    val padding = Padding()
}
