/*
 * Coroutine cancellation callback that cancels its Cancellable whatever the cause, including null.
 */
package app.permission

import app.async.Cancellable

class RequestCompletionHandler(private val owner: Cancellable) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        owner.cancel()
    }
}
