package app.http

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Bridges one OkHttp callback to one continuation. The caller owns the Response and must close it.
 */
class ContinuationCallback(private val continuation: CancellableContinuation<Response>) :
    Callback {
    override fun onFailure(call: Call, e: IOException) {
        continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // A call cancelled meanwhile has no one to take the response, so it is closed.
        continuation.resume(response) { response.close() }
    }
}
