/*
 * Answers every create call with an AppUpgradeViewModel built from provider, whatever modelClass
 * is asked for.
 */
package app.ui.style

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(val provider: ViewState) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AppUpgradeViewModel(provider) as T
    }
}
