/*
 * Process-wide shared state: a list of WebView instances and a counter that starts at 1.
 */
package app.webview.client

import android.webkit.WebView
import java.util.LinkedList

object WebViewRegistry {
    val webViews = LinkedList<WebView>()
    var openCount = 1
}
