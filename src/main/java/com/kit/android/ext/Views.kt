package com.kit.android.ext

import android.view.Gravity
import android.view.ViewManager
import android.widget.TextView
import app.ui.label.PaddedTextView
import app.ui.label.styledTextView

/** A centered text view styled by [style], added to this parent. */
fun ViewManager.centeredText(style: PaddedTextView.() -> Unit): PaddedTextView = styledTextView {
    gravity = Gravity.CENTER
    style()
}

/** Sets the text, its size (sp) and its color of a text view built by [centerText]. */
class TextScope(val view: TextView) {
    fun text(value: CharSequence) {
        view.text = value
    }

    fun textSize(sp: Float) {
        view.textSize = sp
    }

    fun textColor(color: Int) {
        view.setTextColor(color)
    }
}

/** A centered text view set up through [TextScope], added to this parent. */
fun ViewManager.centerText(init: TextScope.() -> Unit): PaddedTextView = styledTextView {
    gravity = Gravity.CENTER
    TextScope(this).init()
}
