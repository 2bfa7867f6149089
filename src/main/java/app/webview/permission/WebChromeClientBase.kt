/*
 * Forwards every WebChromeClient callback to an optional delegate client that can be swapped while
 * the WebView keeps this object. Each override evaluates delegate?.run { same call } ?: super, so
 * the delegate's result is used when one is set. The elvis also fires when the delegate returns
 * null, which only matters for the two nullable getters.
 */
package app.webview.permission

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The WebChromeClient twin of [DelegatingWebViewClient]: forwards every callback to [delegate];
 * falls back to the default behaviour when no delegate is set.
 */
open class WebChromeClientBase : WebChromeClient() {

    /**
     * Read on every callback, so setting or clearing it takes effect at the next callback without
     * reinstalling this client.
     */
    var delegate: WebChromeClient? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // run returns Unit here, which is non-null, so super runs only when delegate is null and
        // never in addition to the delegate.
        delegate?.run {
            onProgressChanged(view, newProgress)
        } ?: super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        delegate?.run {
            onReceivedTitle(view, title)
        } ?: super.onReceivedTitle(view, title)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        delegate?.run {
            onReceivedIcon(view, icon)
        } ?: super.onReceivedIcon(view, icon)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        delegate?.run {
            onShowCustomView(view, callback)
        } ?: super.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        delegate?.run {
            onHideCustomView()
        } ?: super.onHideCustomView()
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean =
        delegate?.run {
            onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        } ?: super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)

    override fun onCloseWindow(window: WebView) {
        delegate?.run {
            onCloseWindow(window)
        } ?: super.onCloseWindow(window)
    }

    override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean =
        delegate?.run {
            onJsAlert(view, url, message, result)
        } ?: super.onJsAlert(view, url, message, result)

    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult): Boolean =
        delegate?.run {
            onJsConfirm(view, url, message, result)
        } ?: super.onJsConfirm(view, url, message, result)

    override fun onJsPrompt(
        view: WebView,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult
    ): Boolean =
        delegate?.run {
            // With a delegate its answer is final; otherwise the default false lets the WebView
            // show its own prompt.
            onJsPrompt(view, url, message, defaultValue, result)
        } ?: super.onJsPrompt(view, url, message, defaultValue, result)

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        delegate?.run {
            onGeolocationPermissionsShowPrompt(origin, callback)
        } ?: super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onGeolocationPermissionsHidePrompt() {
        delegate?.run {
            onGeolocationPermissionsHidePrompt()
        } ?: super.onGeolocationPermissionsHidePrompt()
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        // A delegate must grant or deny request itself; the default behaviour denies it.
        delegate?.run {
            onPermissionRequest(request)
        } ?: super.onPermissionRequest(request)
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest) {
        delegate?.run {
            onPermissionRequestCanceled(request)
        } ?: super.onPermissionRequestCanceled(request)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean =
        delegate?.run {
            // The delegate's Boolean says whether it consumed the message; without one, super's
            // default is used.
            onConsoleMessage(consoleMessage)
        } ?: super.onConsoleMessage(consoleMessage)

    override fun getDefaultVideoPoster(): Bitmap? =
        delegate?.run {
            // A delegate that returns no poster yields super's poster, not null.
            defaultVideoPoster
        } ?: super.getDefaultVideoPoster()

    override fun getVideoLoadingProgressView(): View? =
        delegate?.run {
            // Likewise, a null progress view from the delegate is replaced by super's.
            videoLoadingProgressView
        } ?: super.getVideoLoadingProgressView()

    override fun getVisitedHistory(callback: ValueCallback<Array<String>>) {
        delegate?.run {
            getVisitedHistory(callback)
        } ?: super.getVisitedHistory(callback)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean =
        delegate?.run {
            // A delegate returning true owns filePathCallback and must call it once, with null
            // when the choice is cancelled.
            onShowFileChooser(webView, filePathCallback, fileChooserParams)
        } ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
}
