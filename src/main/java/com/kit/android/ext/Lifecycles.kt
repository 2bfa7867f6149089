package com.kit.android.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.async.Cancellable

/** Cancels this when [lifecycle] is destroyed (at once if it already is). */
fun Cancellable.autoDispose(lifecycle: Lifecycle) {
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        cancel()
        return
    }
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                cancel()
            }
        }
    })
}
