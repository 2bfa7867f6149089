/*
 * Clears all four margins of a drawable's corner configuration; BaseDialog's default background
 * applies it.
 */
package app.ui.dialog

import app.gradient.CornerRadii as CornerConfig

class ZeroInsetsConfig(private val dialog: BaseDialog) : (CornerConfig) -> Unit {
    override fun invoke(extras: CornerConfig) {
        extras.run {
            marginTop = 0f
            marginLeft = 0f
            marginRight = 0f
            marginBottom = 0f
        }
    }
}
