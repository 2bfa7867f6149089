/*
 * Uploads files through UploadHelper and returns its result, or null when there are no files or
 * the upload throws. Progress goes to a weakly held WebFragment, so updates are skipped once it is
 * gone. Per-file errors are only logged. A thrown failure is shown as a message on Main, and the
 * progress view is then dismissed after every upload attempt.
 */
package app.web.bridge

import app.context.AppContextHolder
import app.helper.FileData
import app.helper.UploadConfig
import app.helper.UploadHelper
import app.helper.Utils
import app.logging.CallStackLogger
import com.evmedex.finance.view.web.WebFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.lang.ref.WeakReference

class UploadUrlsJob(
    private val files: List<FileData>?,
    private val options: UploadConfig,
    private val fragmentRef: WeakReference<WebFragment>
) {

    suspend fun run(): JSONArray? {
        // With no files there is no upload and no progress dismissal.
        if (files == null) {
            return null
        }

        val result = kotlin.runCatching {
            UploadHelper.upload(
                files = files,
                options = options,
                onProgress = { current, total, progress ->
                    fragmentRef.get()?.showProgress(current, total, progress, "上传中...")
                },
                onError = { message, error ->
                    error.printStackTrace()
                    CallStackLogger.log("error", message, error.message ?: "null")
                }
            )
        }.onFailure { error ->
            withContext(Dispatchers.Main) {
                // A failure with no message shows an empty string.
                Utils.showMsg(error.message ?: "")
            }
        }.getOrNull()

        // The progress view is dismissed whether the upload succeeded or not
        withContext(Dispatchers.Main) {
            fragmentRef.get()?.dismissProgress()
        }

        return result
    }
}
