package com.kit.android.widget.web

import app.webview.client.FileChooserChromeClient
import app.webview.client.PageLoadClient
import app.webview.client.UrlOverrideClient
import app.webview.permission.DelegatingWebViewClient
import app.webview.permission.PermissionChromeClient
import app.webview.permission.WebChromeClientBase

/**
 * The clients a WebView is set up with: the caller chains [webClients] and [chromeClients] in list
 * order, each delegating to the one before it.
 */
class WebViewSetup {
    val fileChooser = FileChooserChromeClient()
    val urlOverride = UrlOverrideClient()
    val pageLoad = PageLoadClient()

    val webClients: MutableList<DelegatingWebViewClient> = mutableListOf(urlOverride, pageLoad)
    val chromeClients: MutableList<WebChromeClientBase> = mutableListOf(fileChooser, PermissionChromeClient())
}
