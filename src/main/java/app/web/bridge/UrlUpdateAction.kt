package app.web.bridge

import android.webkit.WebView
import com.evmedex.finance.view.web.WebFragment

/**
 * Hides the content, then clears the WebView, passing "" when its URL is null.
 */
class UrlUpdateAction(private val fragment: WebFragment) : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        WebFragment.setContentVisible(fragment, false)
        WebFragment.clearWebView(fragment, webView.url ?: "")
    }
}
