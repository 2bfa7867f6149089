package app.ui.dialog

import app.config.AppConfig.ColorPalette
import app.gradient.CornerRadii
import app.gradient.DrawableBuilder
import app.shadow.ShadowLayout

// Names the dialogs use for things the palette, the drawable builder and ShadowLayout hold under other names.

/** The dialogs' card color. */
val ColorPalette.primary: Int get() = white

/** The color of the dialogs' emphasized button. */
val ColorPalette.accent: Int get() = blue

/** The tint of the dialogs' spinners (the same blue as LoadingDialog's). */
val ColorPalette.indicator: Int get() = blue

/** The solid fill color ([DrawableBuilder.color]). */
var DrawableBuilder.solidColor: Int
    get() = color
    set(value) {
        color = value
    }

/** The corner settings ([DrawableBuilder.extras]). */
val DrawableBuilder.corners: CornerRadii get() = extras

/** The shadow color ([ShadowLayout.shadowColor]). */
var ShadowLayout.color: Int
    get() = shadowColor
    set(value) {
        shadowColor = value
    }
