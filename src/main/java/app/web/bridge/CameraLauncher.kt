/*
 * Each call starts the camera flow in the web fragment's lifecycle scope, so the flow is cancelled
 * if that fragment is destroyed.
 */
package app.web.bridge

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class CameraLauncher(
    private val manager: JsBridgeManager,
    private val payload: Any?,
) : ((Boolean, String) -> Unit) -> Unit {
    override operator fun invoke(callback: (Boolean, String) -> Unit) {
        manager.webFragment.lifecycleScope.launch {
            CameraCallCoroutine(payload, manager, callback).run()
        }
    }
}
