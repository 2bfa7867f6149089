/*
 * Activity predicate that accepts every Activity unconditionally.
 */
package app.permission

import android.app.Activity

object AlwaysTruePredicate: (Activity) -> Boolean {
    override fun invoke(activity: Activity): Boolean{
        return true
    }
}
