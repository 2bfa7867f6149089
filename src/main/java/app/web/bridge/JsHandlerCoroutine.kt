package app.web.bridge

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 协程：切换到主线程返回结果
class JsHandlerCoroutine(
    private val callback: (Boolean, String?) -> Unit
) : suspend (Boolean, String?) -> Unit {
    override suspend fun invoke(p1: Boolean, p2: String?) {
        withContext(Dispatchers.Main) {
            callback(p1, p2)
        }
    }
}
