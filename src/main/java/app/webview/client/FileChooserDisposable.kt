/*
 * Detaches one FileChooser from its client only while it is still the assigned one, so cancelling
 * never removes a newer replacement.
 */
package app.webview.client

import app.async.Cancellable

internal class FileChooserDisposable(val client: FileChooserChromeClient, private val handler: FileChooser) : Cancellable {
    override fun cancel() {
        if (client.fileChooser == handler) {
            client.fileChooser = null
        }
    }

    override fun isCancelled() = client.fileChooser != handler
}
