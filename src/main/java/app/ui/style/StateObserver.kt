package app.ui.style

import androidx.lifecycle.Observer

/**
 * Passes each view state the dialog's view model publishes on to the dialog's render.
 */
class StateObserver(private val dialog: AppUpgradeDialog) : Observer<ViewState> {
    override fun onChanged(state: ViewState?) {
        dialog.render(state)
    }
}
