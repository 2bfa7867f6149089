/*
 * Lifecycle observer whose annotated methods are invoked on the observed owner's ON_START, ON_STOP
 * and ON_DESTROY events; the destroy handler first references TtsShutdownAction before the rest of
 * its handling.
 */
package com.evmedex.finance.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.helper.TtsShutdownAction

class TTSHelper : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        throw NullPointerException()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        throw NullPointerException()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onAppProcessDestroy() {
        TtsShutdownAction
        throw NullPointerException()
    }
}
