package com.evmedex.finance.helper

import androidx.fragment.app.FragmentActivity
import app.permission.LifecycleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [block] on the main thread with the resumed activity (as receiver and argument); null when
 * no FragmentActivity is resumed.
 */
suspend fun <R> withTopActivity(block: suspend FragmentActivity.(FragmentActivity) -> R): R? =
    withContext(Dispatchers.Main) {
        val resumed = LifecycleManager.getResumedActivity()
        val activity = (if (resumed.isDefined) resumed.get else null) as? FragmentActivity
        if (activity == null) null else block(activity, activity)
    }
