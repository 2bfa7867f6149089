/*
 * Decides per URL whether a navigation is handled outside the WebView; ExternalSchemeHandler sends
 * telephone, SMS, MMS and mail schemes to another app via ACTION_VIEW and reports them as handled.
 */
package app.webview.client

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

fun interface UrlOverrideHandler {
    fun handleUrl(view: WebView, uri: Uri, headers: Map<String, String>): Boolean

    object ExternalSchemeHandler : UrlOverrideHandler {
        private val EXTERNAL_SCHEMES = arrayOf(
            "tel",
            "sms",
            "smsto",
            "mms",
            "mmsto",
            "mailto",
        )

        override fun handleUrl(view: WebView, uri: Uri, headers: Map<String, String>): Boolean {
            // Scheme matching is exact and case-sensitive, and a null scheme never matches; for
            // example, "tel:123" is handed off but "TEL:123" is not.
            return if (EXTERNAL_SCHEMES.indexOf(uri.scheme) >= 0) {
                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    // NEW_TASK lets startActivity work even when the view's context is not an
                    // Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // With no app for the scheme the link is still consumed; the WebView can't load it.
                try {
                    view.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                true
            } else {
                false
            }
        }
    }
}
