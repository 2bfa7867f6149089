/*
 * Passes a download result to the manager's setResult, together with the page callback, the
 * success flag and the message.
 */
package app.web.bridge

internal class DownloadCallbackCoroutine(
    private val manager: JsBridgeManager,
    private val callback: (Boolean, String) -> Unit
) : suspend (Boolean, String) -> Unit {

    override suspend fun invoke(success: Boolean, message: String) {
        manager.setResult(callback, success, message)
    }
}
