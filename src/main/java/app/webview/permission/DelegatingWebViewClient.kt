/*
 * Lets the WebView client be swapped at run time: each callback is forwarded to whatever delegate
 * is set at that moment, and with none set the platform's default WebViewClient behaviour runs
 * instead. Every override follows one pattern, reading delegate once through a safe call and using
 * the elvis operator to fall back to super. The class is open, so a subclass can replace single
 * callbacks while the rest keep forwarding.
 */
package app.webview.permission

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Forwards every callback to [delegate]; falls back to the default behaviour when no delegate is set.
 */
open class DelegatingWebViewClient : WebViewClient() {

    /**
     * Read once at the start of each callback through the safe call, so assigning or clearing it
     * takes effect from the next event, and a change during a callback cannot split the null check
     * from the call.
     */
    var delegate: WebViewClient? = null

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        // Inside run the delegate is the receiver, so the unqualified call goes to the delegate's
        // method, not back into this override. For callbacks returning Unit, run yields Unit,
        // which is never null, so super runs only when delegate is null.
        delegate?.run {
            doUpdateVisitedHistory(view, url, isReload)
        } ?: super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        delegate?.run {
            onFormResubmission(view, dontResend, resend)
        } ?: super.onFormResubmission(view, dontResend, resend)
    }

    override fun onLoadResource(view: WebView, url: String) {
        delegate?.run {
            onLoadResource(view, url)
        } ?: super.onLoadResource(view, url)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onPageCommitVisible(view: WebView, url: String) {
        delegate?.run {
            onPageCommitVisible(view, url)
        } ?: super.onPageCommitVisible(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        delegate?.run {
            onPageFinished(view, url)
        } ?: super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        delegate?.run {
            onPageStarted(view, url, favicon)
        } ?: super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
        delegate?.run {
            onReceivedClientCertRequest(view, request)
        } ?: super.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        delegate?.run {
            onReceivedError(view, errorCode, description, failingUrl)
        } ?: super.onReceivedError(view, errorCode, description, failingUrl)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        delegate?.run {
            onReceivedError(view, request, error)
        } ?: super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView,
        handler: HttpAuthHandler,
        host: String,
        realm: String
    ) {
        delegate?.run {
            onReceivedHttpAuthRequest(view, handler, host, realm)
        } ?: super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        delegate?.run {
            onReceivedHttpError(view, request, errorResponse)
        } ?: super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedLoginRequest(view: WebView, realm: String, account: String?, args: String) {
        delegate?.run {
            onReceivedLoginRequest(view, realm, account, args)
        } ?: super.onReceivedLoginRequest(view, realm, account, args)
    }

    /**
     * With no delegate, super gives the platform default, which cancels the load; a delegate takes
     * over the duty to call proceed or cancel on handler.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        delegate?.run {
            onReceivedSslError(view, handler, error)
        } ?: super.onReceivedSslError(view, handler, error)
    }

    /**
     * Returns the Boolean from whichever side ran; a delegate's false is passed back as is, since
     * the elvis falls back only when delegate is null.
     */
    @TargetApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail) =
        delegate?.run {
            onRenderProcessGone(view, detail)
        } ?: super.onRenderProcessGone(view, detail)

    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
        delegate?.run {
            onScaleChanged(view, oldScale, newScale)
        } ?: super.onScaleChanged(view, oldScale, newScale)
    }

    override fun onTooManyRedirects(view: WebView, cancelMsg: Message, continueMsg: Message) {
        delegate?.run {
            onTooManyRedirects(view, cancelMsg, continueMsg)
        } ?: super.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent) {
        delegate?.run {
            onUnhandledKeyEvent(view, event)
        } ?: super.onUnhandledKeyEvent(view, event)
    }

    @Suppress("DEPRECATION")
    override fun shouldInterceptRequest(view: WebView, url: String) =
        delegate?.run {
            shouldInterceptRequest(view, url)
        } ?: super.shouldInterceptRequest(view, url)

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ) = delegate?.run {
        // As above, a null response from the delegate also falls through to super.
        shouldInterceptRequest(view, request)
    } ?: super.shouldInterceptRequest(view, request)

    override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent) =
        delegate?.run {
            shouldOverrideKeyEvent(view, event)
        } ?: super.shouldOverrideKeyEvent(view, event)

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String) =
        delegate?.run {
            shouldOverrideUrlLoading(view, url)
        } ?: super.shouldOverrideUrlLoading(view, url)

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
        delegate?.run {
            shouldOverrideUrlLoading(view, request)
        } ?: super.shouldOverrideUrlLoading(view, request)
}
