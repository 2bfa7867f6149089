/*
 * Removes one PageListener from a PageLoadClient; it counts as cancelled once that listener is
 * absent from the list, whoever removed it.
 */
package app.webview.client

import app.async.Cancellable

internal class PageListenerDisposable(val client: PageLoadClient, private val listener: PageListener) : Cancellable {
    override fun cancel() {
        if (client.listeners.contains(listener)) {
            client.listeners.remove(listener)
        }
    }

    override fun isCancelled() = !client.listeners.contains(listener)
}
