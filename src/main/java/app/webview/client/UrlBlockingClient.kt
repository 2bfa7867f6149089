/*
 * Blocks URLs by regular-expression patterns. Allow patterns are checked first and win; after
 * that, any matching block pattern blocks the URL. A blocked page start stops the load instead of
 * reaching the base client. A blocked resource request gets an empty WebResourceResponse instead
 * of being fetched.
 */
package app.webview.client

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.logging.CallStackLogger
import app.webview.permission.DelegatingWebViewClient

class UrlBlockingClient : DelegatingWebViewClient() {
    private val blockPatterns = mutableListOf<Regex>()
    private val allowPatterns = mutableListOf<Regex>()

    private fun isBlocked(url: String): Boolean {
        if (allowPatterns.any { it.containsMatchIn(url) }) return false
        return blockPatterns.any { it.containsMatchIn(url) }.also { result ->
            if (result) {
                CallStackLogger.log("block url -> $url")
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        when {
            isBlocked(url) -> view.stopLoading()
            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return if (isBlocked(url)) {
            // A null mime type, encoding and stream give the WebView an empty response in place of
            // the real resource.
            WebResourceResponse(null, null, null)
        } else {
            super.shouldInterceptRequest(view, url)
        }
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        return if (isBlocked(request.url.toString())) {
            WebResourceResponse(null, null, null)
        } else {
            super.shouldInterceptRequest(view, request)
        }
    }
}
