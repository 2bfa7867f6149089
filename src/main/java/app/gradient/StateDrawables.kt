/*
 * Keeps drawables paired with state-set arrays, in the order they were added.
 */
package app.gradient

import android.graphics.drawable.Drawable

class StateDrawables {
    val entries = ArrayList<Pair<Drawable, IntArray>>()
}
