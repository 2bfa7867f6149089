/*
 * Adapts a plain lambda into a ResultHandler by passing each Result<Intent> it receives straight
 * to that lambda, unchanged.
 */
package app.webview.client

import android.content.Intent
import app.async.Result
import app.async.ResultHandler

class ResultCallbackAdapter(private val callback: (Result<Intent>) -> Unit): ResultHandler<Result<Intent>> {
    override fun invoke(result: Result<Intent>) {
        callback(result)
    }
}
