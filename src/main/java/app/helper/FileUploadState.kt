/*
 * Holds the mutable state of one multipart upload of a FileData: part layout, upload id, the parts
 * still to send and the results of parts already sent, keyed by part number. A concurrent map and
 * atomic flags let parallel part uploads record progress and status.
 */
package app.helper

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

data class FileUploadState(
    val source: FileData,
    // 上传分段数
    var partCount: Int = 0,
    // 分段大小
    var chunkSize: Long = 1024L * 1024L,
    // 上传任务id
    var uploadId: String = "",
){
    // 已上传成功的分片：partNumber -> 上传返回的结果
    val uploadedParts: ConcurrentHashMap<Int, String> = ConcurrentHashMap<Int, String>()
    // 需要上传的分片信息
    val pendingParts: MutableList<FilePart> = ArrayList()
    val uploading: AtomicBoolean = AtomicBoolean(false)
    val hasError: AtomicBoolean = AtomicBoolean(false)
    val isReady: AtomicBoolean = AtomicBoolean(false)
    /**
     * Every part request for this upload uses the source's label as its object key.
     */
    val fileKey: String = source.label

    override fun toString(): String = StringBuilder().append("fileData:").append(source)
        .append(",isUpload:").append(uploading)
        .append(",isError:").append(hasError)
        .append(",isReady:").append(isReady)
        .append(",successUploadPartInfo:").append(uploadedParts)
        .toString()
}
