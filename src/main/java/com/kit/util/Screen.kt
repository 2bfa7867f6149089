package com.kit.util

import app.context.AppContextHolder

/** The size of the screen in pixels, read from the application's display metrics on each access. */
object Screen {
    val width: Int
        get() = AppContextHolder.application.resources.displayMetrics.widthPixels

    val height: Int
        get() = AppContextHolder.application.resources.displayMetrics.heightPixels
}
