/*
 * Handles the outcome of a file or media pick: it uploads the chosen paths through the manager, or
 * reports failure to the page callback.
 */
package app.web.bridge

import app.helper.UploadConfig
import com.evmedex.finance.view.web.WebFragment
import java.lang.ref.WeakReference

internal class CallHandlerCoroutine(
    private val manager: JsBridgeManager,
    private val fragmentRef: WeakReference<WebFragment>,
    private val config: Array<UploadConfig?>,
    private val callback: (Boolean, String) -> Unit
) : suspend (Boolean, List<*>?) -> Unit {

    override suspend fun invoke(success: Boolean, paths: List<*>?) {
        if (success) {
            manager.uploadFiles(fragmentRef, paths, config[0], callback)
        } else {
            // A failure reports false with an empty JSON array, so the reply can still be parsed
            // as a list.
            manager.wrapCallback(callback).invoke(false, "[]")
        }
    }
}
