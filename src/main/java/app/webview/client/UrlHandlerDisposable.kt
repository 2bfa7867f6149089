/*
 * Removes one UrlOverrideHandler from a UrlOverrideClient; it reports cancelled whenever that
 * handler is absent from the client's list.
 */
package app.webview.client

import app.async.Cancellable

internal class UrlHandlerDisposable(val client: UrlOverrideClient, private val handler: UrlOverrideHandler) : Cancellable {

    override fun cancel() {
        if (client.handlers.contains(handler)) {
            client.handlers.remove(handler)
        }
    }

    override fun isCancelled() = !client.handlers.contains(handler)
}
