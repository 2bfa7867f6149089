/*
 * When the watched fragment is destroyed, removes it from the navigation stack. If it was the
 * first entry and others lie behind it, the next entry is first shown and allowed to resume again.
 */
package com.fenlenor.android.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.fragment.FragmentStack

class FragmentDestroyMonitor( private val navigation: FragmentStack, private val fragment: Fragment) : LifecycleEventObserver{

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
             if (event == Lifecycle.Event.ON_DESTROY){
                   if (navigation.stack.first == fragment && navigation.stack.size > 1){
                       val below = navigation.stack[1]
                       // Commits allowing state loss, because destruction can occur after the
                       // activity state was saved.
                       navigation.fragmentManager.beginTransaction().apply {
                           show(below)
                           setMaxLifecycle(below, Lifecycle.State.RESUMED)
                       }.commitAllowingStateLoss()
                   }
                   navigation.stack.remove(fragment)
             }
    }

}
