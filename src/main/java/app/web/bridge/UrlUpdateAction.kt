/*
 * Hides the fragment content, then calls clearWebView with the WebView's current URL, or an empty
 * string when url is null.
 */
package app.web.bridge

import android.webkit.WebView
import com.evmedex.finance.view.web.WebFragment
import com.evmedex.finance.view.web.WebFragment.Companion.clearWebView
import com.evmedex.finance.view.web.WebFragment.Companion.setContentVisible

class UrlUpdateAction(private val fragment: WebFragment) : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        fragment.setContentVisible(false)
        fragment.clearWebView(webView.url ?: "")
    }
}
