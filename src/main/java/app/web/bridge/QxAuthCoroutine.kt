/*
 * Runs an authorization and turns its outcome into a callback. The authorize call runs on the
 * caller's dispatcher, and the result is handled on the main thread. Success passes true with the
 * returned code. Every other outcome shows a toast and passes false with a fixed message.
 */
package app.web.bridge

import android.widget.Toast
import app.helper.AuthResult
import app.helper.WeWorkAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QxAuthCoroutine(
    private val callback: (Boolean, String) -> Unit,
    private val manager: JsBridgeManager,
) {
    suspend fun run() {
        // Any exception thrown by authorize becomes null, which the handler treats the same as an
        // unrecognised outcome.
        val result = runCatching { WeWorkAuth.authorize() }.getOrNull()
        // Toasts and requireActivity need the main thread, so the handler runs there.
        withContext(Dispatchers.Main) {
            QxAuthResultHandler(result, callback, manager).run()
        }
    }

    class QxAuthResultHandler(
        private val result: AuthResult?,
        private val callback: (Boolean, String) -> Unit,
        private val manager: JsBridgeManager,
    ) {
        fun run() {
            when (result) {
                is AuthResult.Success -> callback(true, result.code)
                is AuthResult.Cancelled -> {
                    Toast.makeText(manager.webFragment.requireActivity(), "取消登录", Toast.LENGTH_SHORT).show()
                    callback(false, "企业微信登录被取消")
                }
                is AuthResult.Failed -> {
                    Toast.makeText(manager.webFragment.requireActivity(), "请切换示例企微账号操作", Toast.LENGTH_SHORT).show()
                    callback(false, "企业微信授权失败")
                }
                else -> {
                    Toast.makeText(manager.webFragment.requireActivity(), "登录失败", Toast.LENGTH_SHORT).show()
                    callback(false, "企业微信登录失败")
                }
            }
        }
    }
}
