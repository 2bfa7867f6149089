// Stand-in for Anko (not served by any registry): finds the context of a parent, applies a theme and adds a built view to its parent.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

object AnkoInternals {
    /** The context new children of [manager] are built with. */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is View -> manager.context
        else -> throw IllegalArgumentException("$manager is not a View")
    }

    /** Wraps [ctx] in [theme] when a theme is given (0 and negative values mean none). */
    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
        if (theme > 0) ContextThemeWrapper(ctx, theme) else ctx

    /** Adds the finished [view] to [manager], keeping the layout params the view already has. */
    fun <T : View> addView(manager: ViewManager, view: T) {
        when (manager) {
            is ViewGroup -> manager.addView(view)
            else -> manager.addView(view, view.layoutParams ?: ViewGroup.LayoutParams(wrapContent, wrapContent))
        }
    }

    /** Makes [view] the content of [activity]. */
    fun <T : View> setContentView(activity: Activity, view: T) {
        activity.setContentView(view)
    }
}
