/*
 * Each call runs the authorization coroutine on the IO dispatcher inside the web fragment's
 * lifecycle scope.
 */
package app.web.bridge

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QxAuthLauncher(
    private val manager: JsBridgeManager,
) : ((Boolean, String) -> Unit) -> Unit {
    override operator fun invoke(callback: (Boolean, String) -> Unit) {
        manager.webFragment.lifecycleScope.launch(Dispatchers.IO) {
            QxAuthCoroutine(callback, manager).run()
        }
    }
}
