/*
 * Hides the fragment's content, then reloads the web view's current address through clearWebView
 * with the query and fragment removed.
 */
package app.web.bridge

import android.net.Uri
import android.webkit.WebView
import com.evmedex.finance.view.web.WebFragment
import com.evmedex.finance.view.web.WebFragment.Companion.clearWebView
import com.evmedex.finance.view.web.WebFragment.Companion.setContentVisible

class StripUrlQueryFunction(
    private val fragment: WebFragment,
) : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        fragment.setContentVisible(false)
        val url = webView.url
        // For example, an address ending in /page?a=1#top becomes one ending in /page. If the view
        // has no URL, the content stays hidden and nothing is loaded.
        val cleanUrl = url?.let { Uri.parse(it).buildUpon().query(null).fragment(null).build() }?.toString()
        if (cleanUrl != null) {
            fragment.clearWebView(cleanUrl)
        }
    }
}
