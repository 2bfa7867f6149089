/*
 * Splits a file into numbered byte ranges for a multipart upload and runs that upload at most once
 * at a time per file. Per-file state lives in uploadTasks under the file's masked URI and outlives
 * each call, so parts already recorded as uploaded are skipped when the upload is retried.
 * startTaskImpl calls initUploadPartInfo first, then passes the state and two callback wrappers to
 * UploadFilePartCoroutine on the IO dispatcher. Any failure sets hasError, so the next
 * initUploadPartInfo call splits the file again.
 */
package app.helper

import app.logging.CallStackLogger
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FilePartHelper {

    /**
     * Keyed by masked URI; a new state is stored only once its split finishes, so a failure before
     * that leaves no entry.
     */
    val uploadTasks = ConcurrentHashMap<String, FileUploadState>()
    val uploadJobs: MutableMap<String, CoroutineScope> = LinkedHashMap()
    val uploadUrls = ConcurrentHashMap<String, String>()
    var taskCounter = AtomicInteger(0)

    suspend fun initUploadPartInfo(part: FileData): FileUploadState {
        val maskUri = part.getMaskedUri()
        val taskInfo = uploadTasks[maskUri] ?: FileUploadState(part)
        // A state that failed earlier is reset so the block below splits it again; its existing
        // uploadId is kept, not fetched anew.
        if (taskInfo.hasError.compareAndSet(true, false)) {
            taskInfo.uploading.set(false)
            taskInfo.isReady.set(false)
        } else if (!taskInfo.isReady.get()) {
            taskInfo.uploadId = HuaWeiOBSHelper.getUploadPartId(part.label)
        }
        if (taskInfo.isReady.compareAndSet(false, true)) {
            val fSize = part.size
            val uSize = 1048576L //1M
            // Ceiling of size over 1 MiB: a 2,621,440-byte file gives 2 full parts plus a
            // remainder, so 3 parts.
            taskInfo.partCount = (if (fSize % uSize != 0L) (fSize / uSize) + 1 else (fSize / uSize)).toInt()
            if (taskInfo.partCount > 10000) {
                //最大只支持分块10000
                taskInfo.partCount = 10000
                // Dividing by 9999 rather than 10000 gives a slightly larger chunk, and the loop
                // below clips the last chunk to what remains.
                taskInfo.chunkSize = if ((fSize % 10000) == 0L) {
                    fSize / 10000
                } else {
                    floor(fSize / 9999f).toLong()
                }
                if (taskInfo.chunkSize > 5368709120) {
                    //分块的大小不能超过5G
                    throw IllegalStateException("文件过大,请重新选择")
                }
            }
            taskInfo.pendingParts.clear()
            var apos = 0L
            for (i in 1..taskInfo.partCount) {
                var partSize = taskInfo.chunkSize
                if (apos + partSize > fSize) {
                    //最后一块只取剩余的大小
                    partSize = (fSize - apos)
                }
                // The offset still advances past parts already uploaded, so the parts still
                // pending keep their original positions.
                if (!taskInfo.uploadedParts.containsKey(i)) {
                    taskInfo.pendingParts.add(FilePart(i, apos, partSize))
                }
                apos += partSize
            }
            //切分完成
            uploadTasks[maskUri] = taskInfo
        }
        return taskInfo
    }


    @Suppress("unused")
    suspend fun startTaskImpl(
        part: FileData,
        countSize: Int,
        callbackUrls: ConcurrentHashMap<String, String>?,
        uploadCallback: ((Int, Int, String?) -> Unit)?,
        progressCallback: ((String, Int, Int, String) -> Unit)?,
    ): String {
        var maskUri = part.getMaskedUri()
        val result = try {
            val uploadTask = initUploadPartInfo(part)
            val onSubStepCheckCb = PartUploadCallback(callbackUrls, maskUri)
            val pgCall = ProgressCallback(progressCallback, maskUri)
            // Only the caller that flips uploading from false to true runs the upload; a
            // concurrent call for the same file gets an empty result.
            if (uploadTask.isReady.get() && uploadTask.uploading.compareAndSet(false, true)) {
                withContext(Dispatchers.IO) {
                    UploadFilePartCoroutine(uploadTask, pgCall, onSubStepCheckCb)(this)
                }
            } else {
                ""
            }
        } catch (e: Throwable) {
            // Lets the next initUploadPartInfo call reset and re-split this file.
            uploadTasks[maskUri]?.hasError?.set(true)
            uploadCallback?.invoke(callbackUrls?.size ?: 0, countSize, e.message)
            return ""
        }
        // Also reached when the upload was skipped, with an empty result.
        uploadCallback?.invoke(callbackUrls?.size ?: 0, countSize, "成功")
        return result
    }

    private class PartUploadCallback(
        private val callbackUrls: ConcurrentHashMap<String, String>?,
        private val maskUri: String,
    ) : (Boolean, String) -> Unit {
        override fun invoke(success: Boolean, result: String) {
            CallStackLogger.log("uploadFilePart", result)
            if (success) {
                // Each successful file adds one entry, so the map size passed to uploadCallback
                // counts finished files.
                callbackUrls?.put(maskUri, result)
            }
        }
    }

    private class ProgressCallback(
        private val callback: ((String, Int, Int, String) -> Unit)?,
        private val maskUri: String,
    ) : (Int, Int, String) -> Unit {
        override fun invoke(percent: Int, position: Int, total: String) {
            callback?.invoke(maskUri, percent, position, total)
        }
    }
}
