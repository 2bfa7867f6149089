/*
 * Each call wraps the callback through the manager and runs the QR scan in the web fragment's
 * lifecycle scope.
 */
package app.web.bridge

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class QrCodeScanLauncher(
    private val manager: JsBridgeManager,
) : ((Boolean, String?) -> Unit) -> Unit {
    override fun invoke(callback: (Boolean, String?) -> Unit) {
        val wrappedCallback = manager.wrapCallback(callback)
        manager.webFragment.lifecycleScope.launch {
            qrScan(wrappedCallback)
        }
    }
}
