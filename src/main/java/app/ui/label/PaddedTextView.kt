/*
 * A TextView that keeps the top and bottom padding last passed to setPadding and puts it back
 * after each overridden setter that can alter padding: background, text size, font padding and
 * compound drawables. Re-applying goes through applyVerticalPadding, which keeps the current left
 * and right padding. onDraw also restores the gravity after the superclass has drawn.
 */
package app.ui.label

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.widget.TextView

/* TextView that remembers its vertical padding and re-applies it whenever the background, text size, font padding or compound drawables change */
class PaddedTextView(context: Context) : TextView(context) {
    @JvmField var dirty = false
    @JvmField val scratchView = TextView(context)
    @JvmField var paddingTop = 0
    @JvmField var paddingBottom = 0

    @SuppressLint("RtlHardcoded")
    public override fun onDraw(canvas: Canvas) {
        canvas.save()
        // drawing may change the gravity, so restore it afterwards
        val savedGravity = gravity
        super.onDraw(canvas)
        canvas.restore()
        setGravity(savedGravity)
    }

    /**
     * Calls the superclass setPadding directly, so the override below does not overwrite the
     * recorded top and bottom values.
     */
    fun applyVerticalPadding(
        top: Int,
        bottom: Int
    ) {
        super.setPadding(paddingLeft, top, paddingRight, bottom)
    }

    /**
     * The recorded padding is re-applied here because a background with its own padding replaces
     * the view's padding.
     */
    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        dirty = true
        applyVerticalPadding(paddingTop, paddingBottom)
    }

    @Suppress("DEPRECATION")
    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)
        dirty = true
        applyVerticalPadding(paddingTop, paddingBottom)
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        dirty = true
        applyVerticalPadding(paddingTop, paddingBottom)
    }

    override fun setTextSize(
        unit: Int,
        size: Float
    ) {
        super.setTextSize(unit, size)
        dirty = true
        applyVerticalPadding(paddingTop, paddingBottom)
    }

    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        super.setCompoundDrawables(left, top, right, bottom)
        applyVerticalPadding(paddingTop, paddingBottom)
    }

    override fun setIncludeFontPadding(includepad: Boolean) {
        super.setIncludeFontPadding(includepad)
        dirty = true
        applyVerticalPadding(paddingTop, paddingBottom)
    }

    /**
     * Records the requested top and bottom, so that later background or text-size changes can
     * restore them.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        paddingTop = top
        paddingBottom = bottom
        applyVerticalPadding(top, bottom)
    }
}
