/*
 * A shared no-op for places that need a () -> Unit callback.
 */
package app.ui.dialog

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
