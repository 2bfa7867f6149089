/*
 * Downloads a URL to savePath through DownloadHelper and returns the saved file's absolute path,
 * or an empty string when no file results.
 */
package app.helper

object DownloadFileCoroutine {
	suspend operator fun invoke(url: String, savePath: String, reportProgress: (suspend (length: Long, totalLength: Long) -> Unit)? = null): String {
		return DownloadHelper.downloadFileImpl(url, false, savePath, reportProgress).file?.absolutePath ?: ""
	}
}
