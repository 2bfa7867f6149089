package app.permission

import android.app.Activity

/**
 * Accepts every Activity, for callers that must act on all of them.
 */
object AlwaysTruePredicate: (Activity) -> Boolean {
    override fun invoke(p1: Activity): Boolean{
        return true
    }
}
