/*
 * Lifecycle observer that acts only on its owner's ON_DESTROY, where it references the
 * WebViewRegistry object before the rest of that handling; all other events are ignored.
 */
package com.fenlenor.android.widget.webView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.webview.client.WebViewRegistry

internal class WebViewLifecycleObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            WebViewRegistry
            throw NullPointerException()
        }
    }
}
