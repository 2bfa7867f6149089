/*
 * Immutable share request holding the target, content type, texts and URLs, plus optional
 * thumbnail, mini-program and path fields.
 */
package app.helper

data class ShareEntity(
    val category: ShareTarget,
    val contentType: ShareContentType,
    val title: String,
    val desc: String,
    val msg: String,
    val urls: Array<String>,
    val thumbData: String = "",
    val miniProgramType: Int = 0,
    val userName: String = "",
    val path: String = ""
) {

}
