/*
 * Turns WebViewClient callbacks into one start event and one end event per page load for the
 * registered PageListeners. currentUrl marks a load in flight. onPageStarted notifies only when it
 * is empty, and it records the URL. The finish or the first matching main-frame error then
 * notifies with that recorded URL and clears it. Extra start callbacks, such as from redirects
 * during a load, are swallowed, and only the first of finish or error is reported.
 */
package app.webview.client

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.webview.permission.DelegatingWebViewClient

class PageLoadClient : DelegatingWebViewClient() {
    private var currentUrl = ""
    val listeners = mutableListOf<PageListener>()

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (currentUrl.isNotEmpty()){
            listeners.forEach {
                it.onPageFinished(currentUrl)
            }
            currentUrl = ""
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (currentUrl.isEmpty()){
            currentUrl = url.orEmpty()
            listeners.forEach {
                it.onPageStarted(url)
            }
        }
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        // Matching against the WebView's current URL keeps failures of other URLs from ending the
        // tracked load.
        if (currentUrl.isNotEmpty() && view.url == failingUrl) {
            listeners.forEach {
                it.onError(currentUrl, errorCode, description.orEmpty())
            }

            currentUrl = ""
        }
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        // Only main-frame responses for the URL the WebView shows count; the description is empty
        // because only a status code is available.
        if (request.isForMainFrame && currentUrl.isNotEmpty() && view.url == request.url.toString()) {
            listeners.forEach {
                it.onError(currentUrl, errorResponse.statusCode, "")
            }
            currentUrl = ""
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame && currentUrl.isNotEmpty() && view.url == request.url.toString()) {
            listeners.forEach {
                it.onError(currentUrl, error.errorCode, error.description)
            }
            currentUrl = ""
        }
    }
}
