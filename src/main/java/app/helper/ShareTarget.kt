package app.helper

/**
 * Lists the destinations a share can be sent to.
 */
enum class ShareTarget {
    WX_TIME_LINE, WX_SESSION, WX_WORK_SESSION, SYSTEM
}
