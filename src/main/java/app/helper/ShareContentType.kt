package app.helper

/**
 * Lists the kinds of content a share can carry.
 */
enum class ShareContentType {
    IMAGE, TEXT, VIDEO, WEB_PAGE, MINI_PROGRAM, FILE
}
