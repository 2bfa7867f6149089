/*
 * Runs a JavaScript string in the WebView passed as the argument and hands the script's result to
 * the ValueCallback.
 */
package app.web.bridge

import android.webkit.ValueCallback
import android.webkit.WebView

internal class EvaluateJsLambda(
    private val script: String,
    private val callback: ValueCallback<String>
) : Function1<Any?, Unit> {
    override fun invoke(webView: Any?) {
        (webView as WebView).evaluateJavascript(script, callback)
    }
}
