/*
 * Lets registered UrlOverrideHandlers claim navigations. The first handler returning true consumes
 * the URL, and later ones are not asked because any stops at the first match. If none claims it,
 * the delegating base client decides.
 */
package app.webview.client

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.webview.permission.DelegatingWebViewClient

/**
 * 添加拦截url的规则 按照顺序执行
 */
class UrlOverrideClient : DelegatingWebViewClient() {
    val handlers = mutableListOf<UrlOverrideHandler>()

    override fun shouldOverrideUrlLoading(view: WebView, url: String) : Boolean {
        val uri = Uri.parse(url)
        return when {
            handlers.any { it.handleUrl(view, uri, emptyMap()) } -> true
            else -> super.shouldOverrideUrlLoading(view, url)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return when {
            // A null header map is passed on as an empty one.
            handlers.any { h -> h.handleUrl(view, request.url, request.requestHeaders ?: emptyMap()) } -> true
            else -> super.shouldOverrideUrlLoading(view, request)
        }
    }
}
