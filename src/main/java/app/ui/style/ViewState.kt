/*
 * Upgrade dialog state; the download flag and byte counts start at false and zero.
 */
package app.ui.style

data class ViewState(
    val title: String,
    val url: String,
    val msg: String,
    val canCancel: Boolean,
    val startDownload: Boolean = false,
    val downloadSize: Int = 0,
    val totalSize: Int = 0
)
