/*
 * Routes the WebView's file-chooser request to whichever FileChooser is currently assigned,
 * wrapping the platform params in ChooserParams; with none assigned, the base client decides.
 */
package app.webview.client

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.webview.permission.WebChromeClientBase

class FileChooserChromeClient : WebChromeClientBase() {
    var fileChooser: FileChooser? = null
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        // A false from the handler is returned as is; the base client is consulted only when
        // fileChooser is null.
        return fileChooser?.run {
            handleFileChooser(FileChooser.ChooserParams(fileChooserParams), filePathCallback)
        } ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
