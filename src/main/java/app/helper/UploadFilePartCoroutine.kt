/*
 * Uploads the pending parts of a FileUploadState in parallel and then completes the multipart
 * upload. Each part not yet in uploadedParts runs as an async job in the given scope and stores
 * its non-empty result under its part number. Once all jobs finish, a count mismatch marks the
 * state failed. Otherwise the parts are merged on the IO dispatcher and onResult receives the
 * merge result.
 */
package app.helper

import app.context.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source

class UploadFilePartCoroutine(
    private val state: FileUploadState,
    private val onProgress: ((Int, Int, String) -> Unit)?,
    private val onResult: ((Boolean, String) -> Unit)?,
) {
    /** 开始分片上传 */
    suspend operator fun invoke(scope: CoroutineScope): String {
        // 记录上传任务所在的作用域
        FilePartHelper.uploadJobs[state.source.getMaskedUri()] = scope

        val sourceUri = state.source.uri
        val sourceFilePath = state.source.path
        // Counts both lists, so 3 pending plus 2 already uploaded gives a total of 5.
        val totalCount = state.pendingParts.size + state.uploadedParts.size
        onProgress?.invoke(0, totalCount, "")

        // 并行上传所有分片
        state.pendingParts.mapNotNull { part ->
            if (!state.uploadedParts.containsKey(part.partNumber)) {
                // Each part's errors are caught by runCatching, so one failing part does not stop
                // awaitAll from collecting the other results.
                scope.async {
                    runCatching {
                        // The content URI is tried first. If the URI is null or its branch yields
                        // null, the file path is used instead, and an empty path makes the part's
                        // result null without a progress callback.
                        sourceUri?.let { fileUri ->
                            AppContextHolder.application.contentResolver.openInputStream(fileUri)?.use { inputStream ->
                                val fileData = ByteArray(part.partSize.toInt())
                                // Skipping to the offset must come before readFully. A short
                                // stream makes readFully throw, which is reported as a failed
                                // part.
                                inputStream.source().buffer().run {
                                    // 2. 跳过偏移量之前的数据
                                    skip(part.offset)
                                    // 3. 读取当前分片数据
                                    readFully(fileData)
                                }
                                fileData.inputStream().use { bufferInputStream ->
                                    HuaWeiOBSHelper.createPartRequest(
                                        state.fileKey,
                                        state.uploadId,
                                        part.partNumber,
                                        UploadPartInputSetter(bufferInputStream),
                                    )
                                }
                            }
                        }
                            ?: if (sourceFilePath.isEmpty()) null else HuaWeiOBSHelper.createPartRequest(
                                state.fileKey,
                                state.uploadId,
                                part.partNumber,
                                UploadPartFileSetter(
                                    sourceFilePath,
                                    part.offset,
                                    part.partSize,
                                ),
                            )
                    }.onFailure {
                        // Failure progress reports the count uploaded so far, with the exception
                        // message.
                        it.printStackTrace()
                        // 调用失败进度回调
                        onProgress?.invoke(state.uploadedParts.size, totalCount, it.message ?: "")
                    }.getOrNull()?.apply {
                        // An empty result string is treated as a failed part and is not recorded.
                        if (isNotEmpty()) {
                            state.uploadedParts[part.partNumber] = this
                            onProgress?.invoke(state.uploadedParts.size, totalCount, "")
                        } else {
                            // 上传结果为空，回调失败信息
                            onProgress?.invoke(
                                state.uploadedParts.size,
                                totalCount,
                                "${state.fileKey}_${part.partNumber}分段上传失败",
                            )
                        }
                    }
                }
            } else null
        }
            .awaitAll()

        // For example, 4 recorded results out of 5 is a failure: uploading is cleared, hasError is
        // set and an empty string is returned.
        if (state.uploadedParts.size.let {
                // 若上传失败，标记为失败状态
                val ioFail = it != totalCount
                if (ioFail) {
                    state.uploading.set(false)
                    onResult?.invoke(false, "${state.fileKey}上传失败")
                    state.hasError.set(true)
                }
                ioFail
            }
        ) {
            return ""
        }
        onProgress?.invoke(state.uploadedParts.size, totalCount, "")
        // 合并请求转线程
        val compResult = withContext(Dispatchers.IO) {
            // Completion receives the whole map of part results together with the key and upload
            // id.
            completeFilePartCoroutine(
                state.uploadedParts,
                state.fileKey,
                state.uploadId,
            )
        }
        // An empty merge result counts as failure, and hasError reflects the outcome.
        if (compResult.isNotEmpty()) {
            state.hasError.set(false)
            // 通知合并成功
            onResult?.invoke(true, compResult)
        } else {
            // 若上传失败，标记为失败状态
            state.hasError.set(true)
            onResult?.invoke(false, "${state.fileKey}上传失败")
        }
        // The uploading flag is cleared after both a successful and a failed merge.
        state.uploading.set(false)
        return compResult
    }

}
