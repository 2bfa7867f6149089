package app.web.bridge

import android.webkit.WebView

/** Loads [url] into [webView] when run (posted once the view is set up). */
class LoadUrlTask(private val webView: WebView, private val url: String) : Runnable {
    override fun run() {
        webView.loadUrl(url)
    }
}
