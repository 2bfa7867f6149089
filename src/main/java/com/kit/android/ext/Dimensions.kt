package com.kit.android.ext

import android.content.res.Resources
import app.context.AppContextHolder

/** dp to whole pixels with the device's own density (not the adapted one of ScreenDensity). */
fun Int.dp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** dp to pixels with the device's own density. */
fun Float.dp(): Float = this * Resources.getSystem().displayMetrics.density

fun Int.dpToPx(): Int = dp()

fun Float.dpToPx(): Float = dp()

/** dp to whole pixels with the application's density, which ScreenDensity adapts to the design size. */
fun Int.adaptedDp(): Int =
    (this * AppContextHolder.application.resources.displayMetrics.density + 0.5f).toInt()
