/*
 * Clears the assigned dialog's flag and timestamp when the observed owner is destroyed;
 * loadingDialog must be assigned before that event, or the lateinit access throws.
 */
package com.fenlenor.android.mvi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.mvi.MviFragmentBase

class LoadingDialogObserver : LifecycleEventObserver {

    lateinit var loadingDialog : MviFragmentBase<*, *>

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
         if (event == Lifecycle.Event.ON_DESTROY){
               loadingDialog.flag = false
               loadingDialog.timestamp = 0L
         }
    }

}
