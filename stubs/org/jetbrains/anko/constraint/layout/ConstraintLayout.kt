// Stand-in for Anko's constraint-layout module (not served by any registry; ConstraintLayout itself is not among the libraries): a layout whose children sit at its top left, with a maximum height.
package org.jetbrains.anko.constraint.layout

import android.content.Context
import android.view.ViewManager
import android.widget.FrameLayout
import org.jetbrains.anko.addBuilt
import org.jetbrains.anko.wrapContent

open class _ConstraintLayout(ctx: Context) : FrameLayout(ctx) {
    /** The tallest this layout measures itself; taller content is cut at this height. */
    var maxHeight: Int = Int.MAX_VALUE
        set(value) {
            field = value
            requestLayout()
        }

    /** Children without layout params wrap their content, as in a ConstraintLayout. */
    override fun generateDefaultLayoutParams(): LayoutParams = LayoutParams(wrapContent, wrapContent)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val size = MeasureSpec.getSize(heightMeasureSpec)
        val capped = when (mode) {
            MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            else -> MeasureSpec.makeMeasureSpec(minOf(size, maxHeight), mode)
        }
        super.onMeasure(widthMeasureSpec, if (maxHeight == Int.MAX_VALUE) heightMeasureSpec else capped)
    }
}

inline fun ViewManager.constraintLayout(init: _ConstraintLayout.() -> Unit = {}): _ConstraintLayout =
    addBuilt(0, { _ConstraintLayout(it) }, init)
