package app.webview.client

import android.content.Intent
import app.async.Result
import app.async.ResultCallback2

class ResultCallbackAdapter(private val callback: (Result<Intent>) -> Unit): ResultCallback2<Result<Intent>> {
    override fun invoke(result: Result<Intent>) {
        callback(result)
    }
}
