/*
 * Cancels the wrapped call when invoked unless already cancelled; the cause is ignored.
 */
package app.http

import okhttp3.Call

class CallCancelHandler(private val call: Call) :
    Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        if (!call.isCanceled()) {
            call.cancel()
        }
    }
}
