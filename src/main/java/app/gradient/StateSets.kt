/*
 * Shared state arrays: an empty one and one holding only pressed.
 */
package app.gradient

class StateSets {
    companion object {
        val EMPTY_INT_ARRAY = IntArray(0)

        val PRESSED_STATE: IntArray = intArrayOf(android.R.attr.state_pressed)

    }
}
