package com.evmedex.finance.location

/**
 * State of the background location collection: [started] while InitLocationCoroutine runs,
 * [foreground] while some activity of the app is started (kept by ForegroundLocationObserver).
 */
object LocationMgr {
    @Volatile
    var started = false

    @Volatile
    var foreground = false
}
