/*
 * Callback that receives the new enabled state.
 */
package app.fragment

interface OnEnabledChangedListener {

    fun onEnabledChanged(enabled: Boolean)

}
