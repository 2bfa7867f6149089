/*
 * On the observed owner's destroy event, removes the null entry from the shared
 * ViewStateCache.viewObservers; all other events are ignored.
 */
package com.fenlenor.android.jetpack.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.viewcache.ViewStateCache

class ViewLifecycleObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
         if (event == Lifecycle.Event.ON_DESTROY){
             ViewStateCache.viewObservers.remove(null)
         }
    }
}
