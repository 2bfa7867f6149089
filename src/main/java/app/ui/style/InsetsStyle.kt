/*
 * Fills every side of a Margins with the same 10 dp value, so the four insets are always equal.
 */
package app.ui.style

import app.gradient.Margins

object InsetsStyle : (Margins) -> Unit {
    override fun invoke(margins: Margins) {
        // 10 dp insets on all sides
        val value = 10.dpInt()
        margins.apply {
            left = value
            top = value
            right = value
            bottom = value
        }
    }
}
