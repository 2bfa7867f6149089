/*
 * Lets an assigned ResourceLoader serve WebView requests. The base client decides when no loader
 * is set or the loader returns null. The request-based callback offers only GET requests to the
 * loader, and the URL-only callback passes no headers.
 */
package app.webview.client

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.webview.permission.DelegatingWebViewClient

class ResourceInterceptClient : DelegatingWebViewClient() {
    var loader: ResourceLoader? = null
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return loader?.loadResource(url, emptyMap()) ?: super.shouldInterceptRequest(view, url)
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        return when {
            request.method != "GET" -> super.shouldInterceptRequest(view, request)
            else -> loader?.loadResource(request.url.toString(), request.requestHeaders) ?: super.shouldInterceptRequest(view, request)
        }
    }
}
