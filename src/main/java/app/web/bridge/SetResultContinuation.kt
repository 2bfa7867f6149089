/*
 * Stores a result and sets the sign bit of label, then asks the manager to set a failed result
 * with no callback and no message.
 */
package app.web.bridge

import kotlin.coroutines.Continuation

internal class SetResultContinuation(
    private val manager: JsBridgeManager,
    continuation: Continuation<Any?>
) {
    private var label: Int = 0
    private var result: Any? = null

    suspend operator fun invoke(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return manager.setResult(null, success = false, null)
    }
}
