/*
 * Supplies a response for a URL and its request headers, or null to decline.
 */
package app.webview.client

import android.webkit.WebResourceResponse

interface ResourceLoader {
    fun loadResource(url: String, headers: Map<String, String>): WebResourceResponse?
}
