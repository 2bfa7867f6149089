/*
 * Wraps a plain result callback as a suspend function. Callers on any dispatcher can invoke it,
 * and the callback always runs on Dispatchers.Main.
 */
package app.web.bridge

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 协程：切换到主线程返回结果
class JsHandlerCoroutine(
    private val callback: (Boolean, String?) -> Unit
) : suspend (Boolean, String?) -> Unit {
    override suspend fun invoke(success: Boolean, data: String?) {
        withContext(Dispatchers.Main) {
            callback(success, data)
        }
    }
}
