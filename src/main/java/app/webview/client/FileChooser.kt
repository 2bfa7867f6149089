/*
 * Defines how a page's file-picker request is served: a handler gets a result parser plus the
 * WebView callback and returns whether it will answer that callback.
 */
package app.webview.client

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

interface FileChooser {
    fun handleFileChooser(parser: ResultParser, callback: ValueCallback<Array<Uri>>) : Boolean

    interface ResultParser {
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>?
    }

    /**
     * Wraps the platform params so that the chooser intent and the decoding of its result both
     * come from one object.
     */
    class ChooserParams(val params: WebChromeClient.FileChooserParams): ResultParser {
        override fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? {
            return WebChromeClient.FileChooserParams.parseResult(resultCode, data)
        }

        fun createIntent(): Intent {
            return params.createIntent()
        }
    }
}
