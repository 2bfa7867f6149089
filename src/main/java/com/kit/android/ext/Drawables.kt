package com.kit.android.ext

import android.graphics.Rect
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import app.gradient.BottomLeftRadiusUpdater
import app.gradient.BottomRightRadiusUpdater
import app.gradient.ColorDrawableCallback
import app.gradient.DrawableBuilder
import app.gradient.DrawableHolder
import app.gradient.GradientRadiusUpdater
import app.gradient.LayerListBuilder
import app.gradient.TopLeftRadiusUpdater
import app.gradient.TopRightRadiusUpdater
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Builds a shape from [block]: solid color, or a gradient when at least two of its colors are set;
 * one radius for all corners, replaced per corner where extras set one; padding from margins,
 * replaced per side where extras set one.
 */
fun buildDrawable(block: DrawableBuilder.() -> Unit): GradientDrawable {
    val builder = DrawableBuilder().apply(block)
    val extras = builder.extras
    val margins = builder.margins
    val paddings = Rect(
        if (extras.paddingLeft.isNaN()) margins.left else extras.paddingLeft.roundToInt(),
        if (extras.paddingTop.isNaN()) margins.top else extras.paddingTop.roundToInt(),
        if (extras.paddingRight.isNaN()) margins.right else extras.paddingRight.roundToInt(),
        if (extras.paddingBottom.isNaN()) margins.bottom else extras.paddingBottom.roundToInt()
    )
    val paddingSet = !extras.paddingLeft.isNaN() || !extras.paddingTop.isNaN() ||
            !extras.paddingRight.isNaN() || !extras.paddingBottom.isNaN()
    val drawable = if (paddingSet || !paddings.isEmptyPadding()) PaddedGradientDrawable(paddings) else GradientDrawable()
    if (builder.color != Int.MAX_VALUE) {
        drawable.setColor(builder.color)
    }
    val gradient = builder.gradient
    val colors = intArrayOf(gradient.startColor, gradient.centerColor, gradient.endColor)
        .filter { it != Int.MAX_VALUE }
    if (colors.size >= 2) {
        drawable.gradientType = gradient.gradientType.value
        drawable.orientation = gradient.orientation
        drawable.setGradientCenter(gradient.centerX, gradient.centerY)
        drawable.colors = colors.toIntArray()
        if (!gradient.gradientRadius.isNaN()) {
            GradientRadiusUpdater(drawable, gradient).invoke()
        }
    } else if (colors.size == 1 && builder.color == Int.MAX_VALUE) {
        drawable.setColor(colors[0])
    }

    val radii = FloatArray(8) { extras.radius }
    val changed = Ref.BooleanRef()
    if (!extras.topLeft.isNaN()) TopLeftRadiusUpdater(radii, extras, changed).invoke()
    if (!extras.topRight.isNaN()) TopRightRadiusUpdater(radii, extras, changed).invoke()
    if (!extras.bottomRight.isNaN()) BottomRightRadiusUpdater(radii, extras, changed).invoke()
    if (!extras.bottomLeft.isNaN()) BottomLeftRadiusUpdater(radii, extras, changed).invoke()
    if (changed.element) {
        drawable.cornerRadii = radii
    } else {
        drawable.cornerRadius = extras.radius
    }

    return drawable
}

private fun Rect.isEmptyPadding() = left == 0 && top == 0 && right == 0 && bottom == 0

/** A shape that reports [padding] as its padding (GradientDrawable.setPadding needs API 29). */
private class PaddedGradientDrawable(private val padding: Rect) : GradientDrawable() {
    override fun getPadding(padding: Rect): Boolean {
        padding.set(this.padding)
        return true
    }
}

/** Stacks the layers of [block] in order, each with its id when set. */
fun buildLayerDrawable(block: LayerListBuilder.() -> Unit): LayerDrawable {
    val builder = LayerListBuilder().apply(block)
    val layers = builder.layers
    val drawable = LayerDrawable(Array<Drawable?>(layers.size) { layers[it].drawable })
    layers.forEachIndexed { index, layer ->
        if (layer.id != -1) {
            drawable.setId(index, layer.id)
        }
    }
    return drawable
}

/** Wraps the drawable [block] puts in the holder so that its level (e.g. a progress) clips it from the start. */
fun clipDrawable(block: DrawableHolder.() -> Unit): ClipDrawable {
    val holder = DrawableHolder().apply(block)
    return ClipDrawable(holder.drawable, Gravity.START, ClipDrawable.HORIZONTAL)
}

fun colorDrawable(color: Int, block: ColorDrawable.() -> Unit = ColorDrawableCallback): ColorDrawable =
    ColorDrawable(color).apply(block)
