/*
 * Paints a rounded, filled shape with a blurred shadow behind its children and pads them so the
 * shadow fits. onLayout derives the shape's bounds and the applied padding from the caller's
 * padding plus shadowRadius, and onDraw paints that shape only while the radius is nonzero.
 */
package app.shadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import android.widget.FrameLayout
import kotlin.math.roundToInt

class ShadowLayout(context: Context) : FrameLayout(context) {
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val shadowBounds = android.graphics.RectF()
	private val shadowPath = Path()
	private val paddingRect = android.graphics.Rect()
	private var applyingPadding = true
	// Sides with a shadow as bit flags: 0x1 left, 0x10 top, 0x100 right, 0x1000 bottom
	var shadowSides = 0x1111
	/**
	 * Eight radii, one x and y pair per corner as Path.addRoundRect reads them; all 0 gives square
	 * corners.
	 */
	val cornerRadii = FloatArray(8) { 0F }
	private var backgroundColor: Int = Color.WHITE
	var shadowColor: Int = 0
	var shadowRadius = 0F

	init {
		setWillNotDraw(false)
		// FrameLayout skips onDraw unless told otherwise, and the software layer lets the paint's
		// shadow layer render for a path.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null)
	}

	override fun onDraw(canvas: Canvas) {
		if (this.shadowRadius != 0F) {
			this.shadowPath.reset()
			this.shadowPath.addRoundRect(this.shadowBounds, this.cornerRadii, Path.Direction.CW)

			paint.reset()
			paint.run {
				isAntiAlias = true
				style = Paint.Style.FILL
				color = backgroundColor
				setShadowLayer(shadowRadius, 0F, 0F, shadowColor)
			}

			canvas.drawPath(this.shadowPath, paint)
		}
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)

		var leftF = this.paddingRect.left.toFloat()
		var topF = this.paddingRect.top.toFloat()
		var rightF = this.paddingRect.right.toFloat()
		var bottomF = this.paddingRect.bottom.toFloat()

		if ((shadowSides and 0x1) == 0x1) leftF += shadowRadius
		if ((shadowSides and 0x10) == 0x10) topF += shadowRadius
		if ((shadowSides and 0x100) == 0x100) rightF += shadowRadius
		if ((shadowSides and 0x1000) == 0x1000) bottomF += shadowRadius

		// Each flagged edge is inset by shadowRadius. For example, width 200, left padding 10 and
		// radius 8 give leftF 18, bounds.left 8 and bounds.right 192.
		this.shadowBounds.left = leftF - this.paddingRect.left
		this.shadowBounds.top = topF - this.paddingRect.top
		this.shadowBounds.right = this.width - rightF + this.paddingRect.right
		this.shadowBounds.bottom = this.height - bottomF + this.paddingRect.bottom

		this.shadowBounds.right -= 0F
		this.shadowBounds.bottom -= 0F

		// Setting applyingPadding to false keeps the override from storing the enlarged padding,
		// so the next layout adds the radius to the caller's padding rather than adding it again
		// to itself.
		applyingPadding = false
		this.setPadding(leftF.roundToInt(), topF.roundToInt(), (rightF + 0F).roundToInt(), (bottomF + 0F).roundToInt())
		applyingPadding = true
	}

	/**
	 * Stored only as the fill colour of the shadow path, which is drawn again. The view's own background is not changed.
	 */
	override fun setBackgroundColor(color: Int) {
		this.backgroundColor = color
		invalidate()
	}

	override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
		super.setPadding(left, top, right, bottom)

		if (applyingPadding) this.paddingRect.set(left, top, right, bottom)
	}
}
