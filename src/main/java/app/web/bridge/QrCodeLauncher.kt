package app.web.bridge

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class QrCodeLauncher(
    private val owner: JsBridgeManager, private val argument: Any?
) : ((Boolean, String?) -> Unit) -> Unit {
    override fun invoke(callback: (Boolean, String?) -> Unit) {
        // The bridge drops a failure without a message, so a failure answers "" (decodeQrCode reports it as null).
        val wrapper = owner.wrapCallback<String?> { success, text -> callback(success, text ?: "") }
        // 在协程中调用挂起函数
        val lifecycleScope = owner.webFragment.lifecycleScope
        // Scoped to the web fragment's lifecycle; IO keeps the download off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            // argument must be a String URL or the cast throws.
            try {
                decodeQrCode(argument as String, wrapper)
            } catch (e: Exception) {
                // No code in the picture (ZXing throws NotFoundException) or a failed download: the failure answer.
                wrapper(false, null)
            }
        }
    }
}
