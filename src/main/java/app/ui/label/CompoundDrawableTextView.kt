/*
 * Draws one line of text with up to four optional drawables around it, in slot order left, top,
 * right, bottom, which is also the index order of drawables and drawablePadding. onMeasure must
 * run before onDraw: it builds textBounds, the text row's rectangle in content coordinates, and
 * narrows it when the view is too small. onDraw then shifts the whole content block by gravity and
 * draws the text and drawables relative to that rectangle. Each setter compares the new value with
 * the current one and, only on a change, invalidates and requests layout, so textBounds is rebuilt
 * before the next draw.
 */
package app.ui.label

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.core.graphics.withSave
import kotlin.math.roundToInt
import kotlin.math.ceil
import kotlin.math.min

/* Lightweight view that draws a single line of text with an optional drawable on each side */
class CompoundDrawableTextView(context: Context) : View(context) {
    /**
     * Paint used both to measure the text in onMeasure and to draw it in onDraw.
     */
    @JvmField val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Combined horizontal and vertical gravity; onDraw uses it to place the whole content block
     * inside the view.
     */
    @JvmField var gravity = Gravity.START or Gravity.TOP
    /**
     * Slot 0 is left, 1 top, 2 right and 3 bottom; a null slot takes no space and is not drawn.
     */
    @JvmField val drawables = arrayOfNulls<Drawable>(4)
    /**
     * Gap between each drawable and the text, indexed like drawables and counted only when the
     * drawable in the same slot is present.
     */
    @JvmField val drawablePadding = intArrayOf(0, 0, 0, 0)
    /**
     * Text row rectangle written by onMeasure and read by onDraw for clipping, the baseline and
     * drawable placement.
     */
    @JvmField val textBounds = RectF()
    @JvmField var text = ""

    /**
     * Uses the intrinsic height when it is positive, otherwise the height of the bounds already
     * set on the drawable, because drawables without a natural size report -1.
     */
    fun getDrawableHeight(drawable: Drawable): Int {
        val intrinsicHeight = drawable.intrinsicHeight
        return if (intrinsicHeight > 0) intrinsicHeight else drawable.bounds.height()
    }

    fun getDrawableWidth(drawable: Drawable): Int {
        val intrinsicWidth = drawable.intrinsicWidth
        return if (intrinsicWidth > 0) intrinsicWidth else drawable.bounds.width()
    }

    /**
     * Space below the text: bottom padding plus, when a bottom drawable exists, its height and its
     * gap. Example: padding 4, drawable 16, gap 2 gives 22, and with no drawable the result is 4.
     */
    fun getBottomDecoration(): Int {
        val drawable = drawables[3]
        return paddingBottom + (
                    if (drawable != null) getDrawableHeight(
                        drawable
                    ) else 0
                ) + if (drawables[3] != null) drawablePadding[3] else 0
    }

    /**
     * Left-side counterpart, using the drawable's width instead of its height.
     */
    fun getLeftDecoration(): Int {
        val drawable = drawables[0]
        return paddingLeft + (
                    if (drawable != null) getDrawableWidth(
                        drawable
                    ) else 0
                ) + if (drawables[0] != null) drawablePadding[0] else 0
    }

    fun getRightDecoration(): Int {
        val drawable = drawables[2]
        return paddingRight + (
                    if (drawable != null) getDrawableWidth(
                        drawable
                    ) else 0
                ) + if (drawables[2] != null) drawablePadding[2] else 0
    }

    /**
     * Top counterpart; when the top slot is empty, both the drawable height and the gap resolve to
     * 0.
     */
    fun getTopDecoration(): Int =
        paddingTop + (drawables[1]?.run { getDrawableHeight(this) } ?: 0) + (drawables[1]?.run { drawablePadding[1] } ?: 0)


    /**
     * Pushes the view's current state set into every present drawable, so state-dependent
     * drawables change along with the view.
     */
    public override fun drawableStateChanged() {
        super.drawableStateChanged()
        for (drawable in drawables) {
            drawable?.run { state = drawableState }
        }
    }

    /**
     * An axis with no bits set defaults to START or TOP, so CENTER_VERTICAL alone becomes START |
     * CENTER_VERTICAL.
     */
    fun setGravity(newGravity: Int) {
        var horizontal: Int =
            if ((newGravity and Gravity.HORIZONTAL_GRAVITY_MASK) == 0) Gravity.START else Gravity.NO_GRAVITY
        horizontal = horizontal or if ((newGravity and Gravity.VERTICAL_GRAVITY_MASK) == 0) Gravity.TOP else Gravity.NO_GRAVITY
        if ((horizontal or newGravity) != gravity) {
            gravity = horizontal or newGravity
            invalidate()
            requestLayout()
        }
    }

    fun setText(text: String) {
        if(text != this.text) {
            this.text = text
            invalidate()
            requestLayout()
        }
    }

    fun setTextColor(color: Int) {
        if(textPaint.color != color) {
            textPaint.color = color
            invalidate()
            requestLayout()
        }
    }

    fun setTextSizeSp(sizeSp: Float) {
        val sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, context.resources.displayMetrics)
        if(textPaint.textSize != sizePx) {
            textPaint.textSize = sizePx
            invalidate()
            requestLayout()
        }
    }

    @SuppressLint("RtlHardcoded")
    public override fun onDraw(canvas: Canvas) {
        // START and END become LEFT or RIGHT based on the layout direction, so the dx switch below
        // only has to handle absolute sides.
        val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
        var horizontalGravity = gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
        val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
        when(horizontalGravity) {
            Gravity.START -> horizontalGravity = if(isRtl) Gravity.RIGHT else Gravity.LEFT
            Gravity.END -> horizontalGravity = if(isRtl) Gravity.LEFT else Gravity.RIGHT
        }
        val drawableLeft = drawables[0]
        val drawableTop = drawables[1]
        val drawableRight = drawables[2]
        val drawableBottom = drawables[3]
        // Content width is the widest of the text row with its side decorations and the top or
        // bottom drawable plus padding; height is chosen the same way along the other axis.
        val totalWidth = maxOf(
            a = textBounds.width() + getLeftDecoration() + getRightDecoration(),
            b = (drawableTop?.run { getDrawableWidth(this).toFloat() } ?: 0f) + paddingLeft + paddingRight,
            c = (drawableBottom?.run { getDrawableWidth(this).toFloat() } ?: 0f) + paddingLeft + paddingRight
        )
        val totalHeight = maxOf(
            a = textBounds.height() + getTopDecoration() + getBottomDecoration(),
            b = (drawableLeft?.run { getDrawableHeight(this).toFloat() } ?: 0f) + paddingTop + paddingBottom,
            c = (drawableRight?.run { getDrawableHeight(this).toFloat() } ?: 0f) + paddingTop + paddingBottom
        )
        // Any gravity other than the two named sides centers the block. Example: view width 200
        // and content 120 give dx 40 when centered, or 80 with RIGHT.
        val dx = when (horizontalGravity) {
            Gravity.LEFT -> 0f
            Gravity.RIGHT -> width - totalWidth.toFloat()
            else -> (width.toFloat() - totalWidth) / 2
        }
        val dy = when(verticalGravity) {
            Gravity.TOP -> 0f
            Gravity.BOTTOM -> height - totalHeight.toFloat()
            else -> (height.toFloat() - totalHeight) / 2
        }
        // This save is matched by the final restore, which undoes the gravity translate for
        // anything drawn after this view.
        canvas.save()
        canvas.translate(dx, dy)
        textPaint.color = textPaint.color
        textPaint.drawableState = drawableState
        canvas.withSave {
            // Clipping to textBounds hides whatever part of the text onMeasure cut off when the
            // view was too narrow.
            canvas.clipRect(textBounds)
            val oldAlign = textPaint.textAlign
            // The x passed below is the text's left edge, which holds only with LEFT alignment;
            // the previous alignment is put back after drawing.
            textPaint.textAlign = Paint.Align.LEFT
            val fontMetrics = textPaint.fontMetrics
            // The baseline centers the font's top-to-bottom extent inside textBounds. Example: top
            // 10, bottom 30, metrics top -19 and bottom 5 give (40 - 5 + 19) / 2 = 27, so the
            // glyph box spans 8 to 32, centered on 20.
            canvas.drawText(
                text,
                textBounds.left,
                (textBounds.bottom + textBounds.top - fontMetrics.bottom - fontMetrics.top) / 2,
                textPaint
            )
            textPaint.textAlign = oldAlign
            Unit
        }
        // Placed at the left padding and centered vertically on the text row; textBounds.left
        // already includes this drawable's width and gap.
        drawableLeft?.run {
            canvas.withSave {
                canvas.translate(
                    paddingLeft.toFloat(),
                    textBounds.centerY() - getDrawableHeight(this@run) / 2f
                )
                draw(canvas)
            }
        }
        drawableTop?.run {
            canvas.withSave {
                canvas.translate(
                    textBounds.centerX() - getDrawableWidth(this@run) / 2f,
                    paddingTop.toFloat()
                )
                draw(canvas)
            }
        }
        // Starts one gap after the text's right edge, so it moves inward together with the text
        // when onMeasure narrows the row.
        drawableRight?.run {
            canvas.withSave {
                canvas.translate(
                    textBounds.right + if (drawables[2] != null) drawablePadding[2] else 0,
                    textBounds.centerY() - getDrawableHeight(this@run) / 2f
                )
                draw(canvas)
            }
        }
        // Sits one gap below the text row, centered horizontally on it.
        drawableBottom?.run {
            canvas.withSave {
                canvas.translate(
                    textBounds.centerX() - getDrawableWidth(this@run) / 2f,
                    textBounds.bottom + (if (drawables[3] != null) drawablePadding[3] else 0)
                )
                draw(canvas)
            }
        }
        canvas.restore()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var resolvedWidth = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var resolvedHeight = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // The row starts right after the left and top decorations; its width is the sum of
        // per-character advances, and its height is the text size rather than the font's line
        // height.
        textBounds.setEmpty()
        textBounds.left = getLeftDecoration().toFloat()
        textBounds.top = getTopDecoration().toFloat()
        textBounds.right = textBounds.left + with(FloatArray(text.length)) {
            textPaint.getTextWidths(text, this)
            sum()
        }
        textBounds.bottom = textBounds.top + textPaint.textSize
        val maxVerticalDrawable = maxOf(
            drawables[0]?.run { getDrawableHeight(this) } ?: 0,
            drawables[2]?.run { getDrawableHeight(this) } ?: 0
        )
        val maxHorizontalDrawable = maxOf(
            drawables[1]?.run { getDrawableWidth(this) } ?: 0,
            drawables[3]?.run { getDrawableWidth(this) } ?: 0
        )
        var measuredWidth =
            paddingLeft +
                    maxHorizontalDrawable +
                    paddingRight
        var measuredHeight =
            paddingTop +
                    maxVerticalDrawable +
                    paddingBottom
        var dx = 0f
        var dy = 0f
        // When the drawables need more room than the text row, the row is shifted by half the
        // surplus so it stays centered. Example: 48-tall side drawables, no padding and text size
        // 20 give dy = (48 - 20) / 2 = 14.
        if(measuredWidth.toFloat() > textBounds.width() + getLeftDecoration() + getRightDecoration()) dx = (measuredWidth.toFloat() - (textBounds.width() + getLeftDecoration() + getRightDecoration())) / 2
        if(measuredHeight.toFloat() > textBounds.height() + getTopDecoration() + getBottomDecoration()) dy = (measuredHeight.toFloat() - (textBounds.height() + getTopDecoration() + getBottomDecoration())) / 2
        textBounds.offset(dx, dy)
        // The size then grows to fit the text row when that is larger; ceil rounds fractional text
        // widths up.
        measuredWidth = measuredWidth.coerceAtLeast(ceil(getLeftDecoration() + textBounds.width() + getRightDecoration()).roundToInt())
        measuredHeight = measuredHeight.coerceAtLeast(ceil(getTopDecoration() + textPaint.textSize + getBottomDecoration()).roundToInt())
        val horizontalWidth = paddingLeft + (drawables[1]?.run { getDrawableWidth(this) } ?: 0) +
            paddingRight
        val horizontalWidth2 = maxOf(horizontalWidth, paddingLeft + (drawables[3]?.run { getDrawableWidth(this) } ?: 0) +
            paddingRight,
            measuredWidth)
        val verticalHeight = maxOf(paddingTop + (drawables[0]?.run { getDrawableHeight(this) } ?: 0) +
                paddingBottom, paddingTop + (drawables[2]?.run { getDrawableHeight(this) } ?: 0) +
                paddingBottom,
            measuredHeight)
        // EXACTLY keeps the spec size, AT_MOST takes the smaller of the spec and the desired size,
        // and UNSPECIFIED takes the desired size.
        when(widthMode) {
            MeasureSpec.UNSPECIFIED -> resolvedWidth = horizontalWidth2
            MeasureSpec.AT_MOST -> resolvedWidth = min(resolvedWidth, horizontalWidth2)
        }
        when(heightMode) {
            MeasureSpec.UNSPECIFIED -> resolvedHeight = verticalHeight
            MeasureSpec.AT_MOST -> resolvedHeight = min(resolvedHeight, verticalHeight)
        }
        // When the granted width leaves less room than the text needs, the row's right edge is
        // pulled in, so onDraw clips the text.
        if (textBounds.width() > resolvedWidth - getLeftDecoration() - getRightDecoration()) {
            textBounds.right = textBounds.left + resolvedWidth - getLeftDecoration() - getRightDecoration()
        }
        setMeasuredDimension(resolvedWidth, resolvedHeight)
    }
}
