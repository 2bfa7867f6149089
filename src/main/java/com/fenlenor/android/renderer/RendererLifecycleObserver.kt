/*
 * Lifecycle observer that acts only when its owner reaches ON_DESTROY; every other event passes
 * through with no effect.
 */
package com.fenlenor.android.renderer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class RendererLifecycleObserver: LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            throw NullPointerException()
        }
    }
}
