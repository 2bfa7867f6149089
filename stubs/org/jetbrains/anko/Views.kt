// Stand-in for Anko (not served by any registry): DSL functions that build a view, run its init block and add it to the parent (or make it an activity's content).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView

inline fun <T : View> ViewManager.addBuilt(theme: Int, factory: (Context) -> T, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), theme))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun ViewManager.view(init: View.() -> Unit = {}): View = addBuilt(0, { View(it) }, init)

inline fun ViewManager.space(init: Space.() -> Unit = {}): Space = addBuilt(0, { Space(it) }, init)

inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = addBuilt(0, { TextView(it) }, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = addBuilt(0, { ImageView(it) }, init)

inline fun ViewManager.imageButton(init: ImageButton.() -> Unit = {}): ImageButton =
    addBuilt(0, { ImageButton(it) }, init)

inline fun ViewManager.progressBar(theme: Int = 0, init: ProgressBar.() -> Unit = {}): ProgressBar =
    addBuilt(theme, { ProgressBar(it) }, init)

/** A determinate bar in the platform's horizontal progress style. */
inline fun ViewManager.horizontalProgressBar(theme: Int = 0, init: ProgressBar.() -> Unit = {}): ProgressBar =
    addBuilt(theme, { ProgressBar(it, null, android.R.attr.progressBarStyleHorizontal) }, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout =
    addBuilt(0, { _FrameLayout(it) }, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    addBuilt(0, { _LinearLayout(it) }, init)

inline fun ViewManager.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout =
    addBuilt(theme, { _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): RelativeLayout =
    addBuilt(0, { _RelativeLayout(it) }, init)

inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit = {}): ScrollView =
    addBuilt(0, { _ScrollView(it) }, init)

/** Builds a detached frame layout; the caller decides where it goes. */
inline fun Context.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout {
    val view = _FrameLayout(this)
    view.init()
    return view
}

/** Builds a detached vertical linear layout; the caller decides where it goes. */
inline fun Context.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout {
    val view = _LinearLayout(AnkoInternals.wrapContextIfNeeded(this, theme))
    view.orientation = LinearLayout.VERTICAL
    view.init()
    return view
}

/** Builds a frame layout and makes it the activity's content view. */
inline fun Activity.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout {
    val view = _FrameLayout(this)
    view.init()
    AnkoInternals.setContentView(this, view)
    return view
}
