package app.ui.label

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/** A [CompoundDrawableTextView] set up by [init] and added to this parent. */
fun ViewManager.label(init: CompoundDrawableTextView.() -> Unit = {}): CompoundDrawableTextView =
    ankoView({ CompoundDrawableTextView(it) }, 0, init)

/** A [PaddedTextView] set up by [init] and added to this parent. */
fun ViewManager.styledTextView(init: PaddedTextView.() -> Unit = {}): PaddedTextView =
    ankoView({ PaddedTextView(it) }, 0, init)
