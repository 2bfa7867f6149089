package app.kit.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView

/** Collects the states of a StateListDrawable; the first matching item wins. */
class StateListDrawableBuilder {
    val drawable = StateListDrawable()

    fun item(drawable: Drawable, states: IntArray) {
        this.drawable.addState(states, drawable)
    }
}

/** Builds a StateListDrawable from `item(drawable, states)` calls and shows it as this view's image. */
inline fun ImageView.stateListDrawable(init: StateListDrawableBuilder.() -> Unit): StateListDrawable {
    val drawable = StateListDrawableBuilder().apply(init).drawable
    setImageDrawable(drawable)
    return drawable
}
