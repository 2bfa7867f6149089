/*
 * Runs a batch download for the given key, reporting progress through progressCallback and the
 * final outcome through DownloadCallbackCoroutine.
 */
package app.web.bridge

import app.helper.DownloadFileBatchCoroutine
import kotlinx.coroutines.coroutineScope

internal class DownloadCoroutine(
    private val key: String,
    private val progressCallback: suspend (Long, Long) -> Unit,
    private val manager: JsBridgeManager,
    private val callback: (Boolean, String) -> Unit
) : SuspendFunction {

    override suspend fun invoke() {
        val handler = DownloadCallbackCoroutine(manager, callback)
        // coroutineScope makes invoke return only after the coroutines started in this scope
        // finish.
        coroutineScope { DownloadFileBatchCoroutine(handler, key, progressCallback).invoke(this) }
    }
}
