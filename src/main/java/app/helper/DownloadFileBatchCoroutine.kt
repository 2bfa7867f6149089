/*
 * Saves a batch of Base64-encoded files described by a JSON array, reporting file-count progress
 * and a final success or failure message through suspend callbacks. DownloadFileBatchCoroutine
 * runs the batch inside DownloadHelper.withPermission. SaveBase64FilesCoroutine parses the JSON
 * and starts one IO coroutine per entry in the caller's scope. DecodeAndSaveFileCoroutine decodes
 * and saves a single entry. A shared AtomicInteger counts finished entries, so progress rises by
 * one per entry in completion order, whether or not that entry succeeded.
 */
package app.helper

import android.util.Base64
import app.logging.CallStackLogger
import java.io.ByteArrayInputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.json.JSONArray

class DownloadFileBatchCoroutine(
    private val onPermissionResult: (suspend (suc:Boolean,message:String)->Unit)?,
    private val jsonData: String?,
    private val onProgress: (suspend (current: Long, total: Long) -> Unit)?
){
    suspend fun invoke(scope: CoroutineScope) {
        val result = DownloadHelper.withPermission(true) {
            SaveBase64FilesCoroutine(scope,jsonData, onProgress, onPermissionResult).invoke()
        }
        // A null result from withPermission is reported as a storage permission failure. A
        // non-null result needs no further message, because every path of the batch has already
        // called the callback itself.
        if (result == null){
            onPermissionResult?.invoke(false,  "存储卡读写权限获取失败" )
        }
    }

    private class SaveBase64FilesCoroutine(
        private val scope: CoroutineScope,
        private val jsonData: String?,
        private val onProgress: (suspend (current: Long, total: Long) -> Unit)?,
        private val callback: (suspend (suc:Boolean,message:String) -> Unit)?
    ) {
        /**
         * Every path returns true, so the outcome reaches the caller only through callback.
         * Malformed JSON, or an entry missing "base64" or "name", throws before any file is
         * started and ends in a single failure callback. An empty array reports progress 0/0 and
         * then success.
         */
        suspend operator fun invoke(): Boolean {
            try {
                // 解析 JSON 字符串，获取文件数据列表
                val fileList =
                    jsonData?.takeIf { it.isNotEmpty() } ?: throw IllegalArgumentException("stringData 不能为空")
                val parsedList = mutableListOf<DownloadHelper.Base64FileData>()
                val jsonArray = JSONArray(fileList)
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    parsedList.add(
                        DownloadHelper.Base64FileData(
                            obj.getString("base64"),
                            obj.getString("name")
                        )
                    )
                }
                val totalFiles = parsedList.size.toLong()
                // 初始进度：0 / 总数
                onProgress?.invoke(0,totalFiles)

                // 使用原子计数器，线程安全地递增
                val counter = AtomicInteger(0)
                // 并发处理每个文件
                val saved = parsedList.map { item ->
                    scope.async(Dispatchers.IO) {
                        DecodeAndSaveFileCoroutine(counter, onProgress,totalFiles,item, callback).invoke()
                    }
                }.awaitAll()
                // A failed file has already answered the failure; the batch then reports no success.
                if (false in saved) return true
            } catch (e: Throwable) {
                e.printStackTrace()
                callback?.invoke(false,  "下载失败" )
                return true
            }
            callback?.invoke(true,  "下载完成" )
            return true
        }

        /**
         * 并发处理单个文件
         */
        private class DecodeAndSaveFileCoroutine(
            private val counter: AtomicInteger,
            private val onProgress: (suspend (current: Long, total: Long) -> Unit)?,
            private val totalFiles: Long,
            private val item: DownloadHelper.Base64FileData,
            private val callback: (suspend (suc:Boolean,message:String) -> Unit)?
        ) {

            /**
             * 解码并保存单个文件
             */
            suspend operator fun invoke(): Boolean {
                val saved = try {
                    val base64Data = item.base64
                    val base64Prefix = "base64,"
                    // Drops everything up to and including the first "base64,", so a data URI such
                    // as "data:image/png;base64,AAAA" becomes "AAAA". A string without the marker
                    // is decoded whole.
                    val base64Index = base64Data.indexOf(base64Prefix)
                    val realBase64Data =
                        if (base64Index != -1) base64Data.substring(base64Index + base64Prefix.length) else base64Data
                    val bytes = Base64.decode(realBase64Data.trim(), Base64.DEFAULT)
                    ByteArrayInputStream(bytes).use { bais ->
                        val resultInfo = DownloadHelper.ResultInfo().apply {
                            fileName = item.name
                            // The suffix is the text after the last dot: "photo.jpg" gives "jpg",
                            // and a name without a dot gives an empty suffix.
                            suffix = item.name.substringAfterLast('.', "")
                        }

                        // 保存流到相册
                        DownloadHelper.saveStreamToAlbum(
                            info = resultInfo,
                            inputStream = bais,
                            isVideo = false,
                            forceSave = true,
                            progressCallback = onProgress
                        )
                        // The same onProgress passed into saveStreamToAlbum also receives the file
                        // counts below. An entry counts as saved only if resultInfo afterwards
                        // points at an existing file; otherwise this throw sends the entry into
                        // the failure branch.
                        if (resultInfo.file?.exists() != true)
                            throw Exception("文件保存失败: ${item.name}")
                    }
                    true
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Each failing entry sends its own failure callback, so a batch with several
                    // failures calls callback several times.
                    callback?.invoke(false,  "下载失败" )
                    CallStackLogger.log("处理文件失败: ${item.name}, 错误: ${e.message}")
                    false
                }
                // 更新进度
                val current = counter.incrementAndGet()
                // The counter is bumped after success and failure alike, so the last report
                // reaches totalFiles once every entry has finished.
                onProgress?.invoke(current.toLong(),totalFiles)
                return saved
            }

        }
    }
}
