/*
 * Downloads files over HTTP through OkHttpHelper into cache files and can copy the results into
 * the device gallery. A file name and suffix come from the given name or the URL, and the suffix
 * decides the route. Non-GIF images are decoded and re-encoded, optionally downscaled and
 * compressed under a byte limit, then written out through BitmapUtils. Other files are streamed to
 * disk, and videos are copied into DCIM/<packageName>, by direct copy before Android Q and through
 * MediaStore afterwards. Each step fills in one shared mutable ResultInfo (file, albumFile,
 * throwable), and getResult turns that into a single callback.
 */
package app.helper

import android.annotation.SuppressLint
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.context.AppContextHolder.application as appContext
import app.http.OkHttpHelper
import app.logging.CallStackLogger
import app.util.isNotNull
import app.util.prepareFile
import app.util.requestPermission
import app.util.toFile
import com.evmedex.finance.helper.withTopActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.sqrt

@SuppressLint("StaticFieldLeak")
object DownloadHelper {
    //图片格式
    val IMAGE_EXTENSIONS = listOf("bmp", "gif", "png", "jpg", "jpeg", "webp")
    /**
     * Suffixes are lowercased with the default locale before they are looked up, so entries in
     * these lists must be lowercase.
     */
    val VIDEO_EXTENSIONS = listOf("mp4")

    /**
     * An image whose suffix is in this list skips decoding in downloadImage unless compressBySize
     * is set, so an animated file is copied byte for byte.
     */
    val GIF_EXTENSIONS = listOf("gif")
    /**
     * This is private and lazy, and runBatch is its only user, setting its state.
     */
    private val batchTasks: BatchTask by lazy { BatchTask() }

    /**
     * Encodes at quality 100, 95, …, 5 and then 1, stopping at the first pass whose output fits
     * maxSize or after the pass at 1. The last bytes are written to file even if they are still
     * too large. It recycles the input bitmap, so callers must use only the returned bitmap, which
     * is decoded from the written bytes.
     */
    fun compressToFile(bitmap: Bitmap, file: File, maxSize: Int = 80 * 1024): Bitmap {
        //压缩文件大小
        val format = if (!bitmap.hasAlpha()) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
        var quality = 100
        val bytes = ByteArrayOutputStream().use { out ->
            var array: ByteArray
            do {
                // current keeps the quality of this pass, so the loop condition tests the quality
                // actually used, not the decremented one; a pass at 1 is always the last.
                val current = quality
                //压缩
                bitmap.compress(format, quality, out)
                array = out.toByteArray()
                quality -= 5
                if (quality <= 0) {
                    quality = 1
                }
                // The buffer is cleared so the next pass does not append to the previous output.
                out.reset()
            } while (array.size > maxSize && current > 1)
            array
        }
        //保存文件
        FileOutputStream(file).use {
            it.write(bytes)
            it.flush()
        }
        //用 inSample 重新解码并返回 Bitmap
        val options = BitmapFactory.Options()
        // This is reached only when even quality 1 is over the limit. For example, 320 KB against
        // 80 KB gives sqrt(4) = 2, so the bitmap is decoded at half width and half height.
        if (bytes.size > maxSize) {
            // 计算粗略的采样率
            val scale = sqrt(bytes.size.toDouble() / maxSize) // 基于比例缩放
            options.inSampleSize = Math.round(scale).toInt()
        }
        Utils.recycleBitmap(bitmap)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }

    /**
     * 下载文件
     */
    suspend fun ResultInfo.downloadFileImpl(
        url: String,
        throttleTime: Long = 50,
        onProgress: (suspend (getProgress: Long, getMax: Long) -> Unit)? = null
    ): ResultInfo {
        try {
            //请求下载地址
            OkHttpHelper.newRequest(url).apply {
                // Both timeouts are in milliseconds: 60 and 50 minutes.
                readTimeout = TimeUnit.MINUTES.toMillis(60)
                writeTimeout = TimeUnit.MINUTES.toMillis(50)
            }.await().apply {
                if (!isSuccessful) {
                    close()
                    throwable = NullPointerException("下载失败")
                    return this@downloadFileImpl
                }
                body?.apply {
                    //下载
                    val res = body ?: return this@downloadFileImpl
                    //指定保存的文件
                    val descFile = file ?: CacheFiles.createFile(fileName)
                    // The target is marked for deletion when the VM exits, so it is a working
                    // copy; saveToAlbum copies it somewhere lasting.
                    @Suppress("BlockingMethodInNonBlockingContext")
                    descFile.deleteOnExit()
                    // contentLength is -1 when the server sends no length. Then current never
                    // equals length, the final report after the loop is skipped, and every report passes
                    // -1 as the max.
                    val length = res.contentLength()
                    // The length is logged in whole KB; a length of -1 logs 0 because integer
                    // division truncates toward zero.
                    CallStackLogger.log("start-下载${fileName}:${(length / 1024)}")
                    val startTime = System.currentTimeMillis()
                    var current = 0L
                    var isEqual = false
                    @Suppress("BlockingMethodInNonBlockingContext")
                    res.byteStream().use { stream ->
                        BufferedOutputStream(descFile.outputStream(), DEFAULT_BUFFER_SIZE).use { out ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            // A (0, length) report is always sent before the first byte, so a
                            // listener can show an empty bar.
                            onProgress?.invoke(current, length)
                            var len = stream.read(buffer)
                            // Starting from startTime means the first in-loop report comes only
                            // once throttleTime ms have passed; with 50 ms, chunks that arrive
                            // earlier are counted but not reported.
                            var lastTime = startTime
                            while (len != -1) {
                                out.write(buffer, 0, len)
                                current += len
                                val curTime = System.currentTimeMillis()
                                if (curTime - lastTime >= throttleTime) {
                                    lastTime = curTime
                                    // This records whether the last throttled report already
                                    // reached the full length, so the check after the loop does not send
                                    // it twice.
                                    isEqual = current == length
                                    onProgress?.invoke(current, length)
                                }
                                len = stream.read(buffer)
                            }
                        }

                        // A single download that finished in under 500 ms waits another fixed 500
                        // ms, still inside the open stream; batch downloads skip this wait.
                        if (!isBatch && System.currentTimeMillis() - startTime < 500) {
                            delay(500)
                        }
                        if (!isEqual && current == length) {
                            onProgress?.invoke(current, length)
                        }
                    }
                    // This is reached only after the copy loop ends without an exception, so a
                    // partial file is never published as the result.
                    this@downloadFileImpl.file = descFile
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Every failure, including a mid-stream I/O error, is reduced to one message; file
            // keeps whatever value it had before.
            throwable = NullPointerException("下载失败")
        }
        return this
    }


    /**
     * Builds a fresh ResultInfo, derives its name, suffix and kind, then routes it. Images go
     * through downloadImage with an album save; everything else is streamed with downloadFileImpl,
     * and videos are then copied to the album.
     */
    suspend fun downloadFileImpl(
        url: String,
        isBatch: Boolean,
        name: String,
        onProgress: (suspend (getProgress: Long, getMax: Long) -> Unit)? = null
    ): ResultInfo {
        val result = ResultInfo(isBatch = isBatch)
        //文件名
        val givenName = name.toPlainFileName()
        // Directory parts of the given name are dropped, so "a/b.jpg" becomes "b.jpg"; an empty,
        // "." or ".." name falls back to the URL.
        result.fileName = if (givenName.isNotEmpty()) givenName else {
            val index = url.lastIndexOf('/') + 1
            val last = url.lastIndexOf('?')
            // For ".../p/file.mp4?t=1" this gives "file.mp4". When the query itself contains '/',
            // as in ".../dl?path=a/b", the last '?' lies before the last '/', so the name becomes
            // "b".
            url.substring(index, if (last == -1 || last <= index) url.length else last).toPlainFileName()
        }
        //后缀
        val suffix = result.fileName.substringAfterLast('.', "")
        // When the name has no extension, the extension of the URL's last path segment (before '?')
        // is appended and becomes the suffix.
        result.suffix = suffix.ifEmpty {
            // When the URL has no extension either, an empty one is appended: name "report" with
            // ".../get?id=1" becomes "report." with an empty suffix, so the result is classified
            // as neither an image nor a video.
            result.fileName += ".${url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")}"
            result.fileName.substringAfterLast('.')
        }
        result.isImage = IMAGE_EXTENSIONS.contains(result.suffix.lowercase(Locale.getDefault()))
        result.isVideo = VIDEO_EXTENSIONS.contains(result.suffix.lowercase(Locale.getDefault()))
        // A non-GIF image is re-encoded at full quality rather than compressed, because
        // compressBySize is false here.
        return if (result.isImage) {
            // A "gif" suffix in any case takes the direct-download path. Other images are decoded
            // and re-encoded.
            result.isGif = GIF_EXTENSIONS.contains(result.suffix.lowercase(Locale.getDefault()))
            //下载图片
            result.downloadImage(
                url,
                saveToAlbum = true,
                compressBySize = false,
                onProgress = onProgress
            )
        } else {
            result.downloadFileImpl(
                url,
                onProgress = onProgress
            )
            //视频
            if (result.isVideo) {
                // If the download failed, file is still null, so saveToAlbum returns without
                // touching the result.
                result.saveToAlbum(true)
            }
            result
        }
    }

    //下载图片
    suspend fun ResultInfo.downloadImage(
        url: String,
        saveToAlbum: Boolean,
        compressBySize: Boolean,
        onProgress: (suspend (getProgress: Long, getMax: Long) -> Unit)? = null
    ): ResultInfo {
        // A null body, or a stream that does not decode, leaves file, albumFile and throwable all
        // unset, so getResult later fires no callback at all.
        try {
            //非GIF或者压缩
            if (!this.isGif || compressBySize) {
                //请求下载地址
                OkHttpHelper.newRequest(url).apply {
                    readTimeout = TimeUnit.MINUTES.toMillis(60)
                    writeTimeout = TimeUnit.MINUTES.toMillis(50)
                }.await().apply {
                    if (!isSuccessful) {
                        close()
                        throwable = NullPointerException("图片下载失败")
                        return this@downloadImage
                    }
                    //保存
                    body?.byteStream()?.use { stream ->
                        saveBitmap(stream, compressBySize, saveToAlbum, onProgress)
                    }
                }
            } else {
                //GIF直接下载
                runCatching {
                    // This calls the streaming overload on the same ResultInfo and returns it, so
                    // descFile is that same object rather than a File.
                    val descFile = downloadFileImpl(url, onProgress = onProgress)
                    descFile.saveToAlbum(saveToAlbum)
                }.onFailure {
                    it.printStackTrace()
                    // A failure with no album save requested leaves throwable unset here.
                    if (saveToAlbum) {
                        throwable = NullPointerException("保存相册失败")
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            throwable = NullPointerException("图片下载失败")
        }
        return this
    }

    /**
     * Decodes the whole stream before any progress is reported, then reports progress on a 0..2
     * scale: 0 before encoding, 1 before the album save, 2 at the end. The encoding follows the
     * bitmap's alpha, not the file suffix, so a ".webp" without alpha is written as JPEG bytes.
     */
    suspend fun ResultInfo.saveBitmap(
        stream: InputStream,
        compressBySize: Boolean,
        saveToAlbum: Boolean,
        onProgress: (suspend (getProgress: Long, getMax: Long) -> Unit)?
    ) {
        // A stream that does not decode ends the call silently, with no progress sent and nothing
        // set on the result.
        val bitmap = BitmapFactory.decodeStream(stream) ?: return
        //压缩到指定文件
        val descFile = file ?: CacheFiles.createFile(fileName)
        onProgress?.invoke(0, 2L)
        var newBitmap = bitmap
        val start = System.currentTimeMillis()
        val format = if (!newBitmap.hasAlpha()) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
        if (compressBySize) {
            // A failure while scaling or compressing is swallowed, and file stays unset for this
            // result.
            runCatching {
                newBitmap = compressToFile(bitmap.scaleDown(), descFile)
                this.file = descFile
            }
        } else {
            //保存
            if (SaveBitmapTask(descFile, bitmap, format, 100, false)()) {
                this.file = descFile
            }
        }
        // The minimum 100 ms pause is applied only to single, non-batch saves.
        if (!isBatch && System.currentTimeMillis() - start < 100) {
            delay(100)
        }
        // Without an album save the bitmap is recycled here; otherwise saveBitmapToAlbum writes from it.
        if (!saveToAlbum) {
            Utils.recycleBitmap(newBitmap)
        } else {
            onProgress?.invoke(1, 2L)
            //保存到相册
            saveBitmapToAlbum(newBitmap, format, start)
        }
        // The final (2, 2) report is sent even when saving or the album write failed; callers must
        // check throwable.
        onProgress?.invoke(2L, 2L)
    }

    /**
     * Returns the text after the last '/' and after the last platform separator, and turns "." or
     * ".." into "" so callers fall back to another name.
     */
    private fun String.toPlainFileName(): String {
        val last = substringAfterLast('/').substringAfterLast(File.separatorChar)
        return if (last == "." || last == "..") "" else last
    }

    /**
     * Width is checked first. 1200x900 becomes 400x300, and 300x1600 becomes 150x800. 500x2000
     * becomes 400x1600, because only the width branch applies.
     */
    private fun Bitmap.scaleDown(): Bitmap {
        //宽超过400或高超过800时按比例缩小
        if (width > 400 || height > 800) {
            val aspectRatio = width.toFloat() / height
            val newWidth = if (width > 400) 400f else 800 * aspectRatio // 计算新的宽度
            val newHeight = if (width > 400) 400 / aspectRatio else 800f

            // The transform can return null, in which case the unscaled bitmap is used.
            return ScaleBitmapTransform(newWidth / width, newHeight / height, this, true)(this)
                ?: this
        }
        return this
    }

    /**
     * Writes the bitmap at quality 100 through BitmapUtils.writeToTempFile and stores the returned
     * file as albumFile. The start time comes from saveBitmap, so the 500 ms minimum counts the
     * encoding time as well.
     */
    suspend fun ResultInfo.saveBitmapToAlbum(newBitmap: Bitmap, format: Bitmap.CompressFormat, start: Long) {
        try {
            albumFile = BitmapUtils.writeToTempFile(newBitmap, format, 100, true)

            if (!isBatch && System.currentTimeMillis() - start < 500) {
                delay(500)
            }

        } catch (e: Throwable) {
            e.printStackTrace()
            throwable = NullPointerException("保存相册失败")
        }
    }


    /**
     * Calls back at most once. An error always wins, then an image with an albumFile, then any
     * file. A video saved to the album gets the plain download message, because only images check
     * albumFile. A result with none of these gets no callback.
     */
    suspend fun ResultInfo.getResult(callback: suspend (ResultInfo, Boolean, String) -> Unit): ResultInfo {
        if (throwable != null) {
            callback(this, false, throwable?.message ?: "下载失败")
        } else {
            if (isImage && albumFile.isNotNull()) {
                callback(this, true, "保存相册成功")
            } else if (file.isNotNull()) {
                callback(this, true, "下载成功")
            }
        }
        return this
    }

    /**
     * Copies file into DCIM/<packageName>/<fileName> and sets albumFile; canUpdate false, or a
     * null file, leaves the result unchanged.
     */
    fun ResultInfo.saveToAlbum(canUpdate: Boolean): ResultInfo {
        //下载图像到相册
        if (canUpdate) {
            val descFile = file ?: return this
            try {
                val packageName = appContext.packageName
                // Before Q the file is copied directly into the public DCIM folder and then handed
                // to the media scanner.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    @Suppress("DEPRECATION")
                    val descPath =
                        "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)}/$packageName"
                    val finalFile = File(descPath, fileName)
                    finalFile.prepareFile(true, true)
                    if (descFile.isDirectory) {
                        FileUtils.copyDirectory(descFile, finalFile, null, false)
                    } else {
                        FileUtils.copyFile(descFile, finalFile, null, false)
                    }
                    FileUtils.scanMediaFile(finalFile)
                    albumFile = finalFile
                } else {
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, if (isVideo) "video/*" else "image/*")
                    contentValues.put(
                        MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + packageName
                    )
                    // IS_PENDING 1 keeps the new entry hidden from other apps until the copy below
                    // clears it.
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
                    // The internal collection is used only when external storage is not mounted.
                    val externalContentUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                        if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else {
                        if (isVideo) MediaStore.Video.Media.INTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI
                    }
                    val resolver = appContext.contentResolver
                    val uri = resolver.insert(externalContentUri, contentValues)
                    if (null == uri) {
                        this.throwable = NullPointerException("保存相册失败")
                        return this
                    }
                    try {
                        // 获取输出流
                        resolver.openOutputStream(uri)?.use { outputStream ->
                            BufferedInputStream(descFile.inputStream()).use { inputStream ->
                                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                                var len = inputStream.read(buffer)
                                while (len != -1) {
                                    outputStream.write(buffer, 0, len)
                                    len = inputStream.read(buffer)
                                }
                            }
                            // The values are cleared so that the update below changes only
                            // IS_PENDING and does not write the name or path again.
                            contentValues.clear()
                            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                            resolver.update(uri, contentValues, null, null)
                            albumFile = uri.toFile()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        this.throwable = NullPointerException("保存相册失败")
                        // The half-written pending entry is removed so it cannot remain hidden in
                        // the gallery.
                        resolver.delete(uri, null, null)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                this.throwable = NullPointerException("保存相册失败")
            }
        }
        return this
    }

    /**
     * Asks for storage permission on the main thread from the top activity, then runs block on the
     * IO dispatcher. A null result shows the generic failure message, so a refusal with showError
     * shows two messages, and a block that returns null on purpose also shows it.
     */
    suspend inline fun <R> withPermission(
        showError: Boolean = true,
        crossinline block: suspend () -> R?
    ): R? {
        val objRes = withTopActivity {
            withContext(Dispatchers.Main) {
                //申请权限
                if (requestPermission(this@withTopActivity)) {
                    withContext(Dispatchers.IO) {
                        block()
                    }
                } else {
                    if (showError) {
                        Utils.showMsg("存储卡读写权限获取失败")
                    }
                    null
                }
            }
        }

        if (objRes == null && showError) {
            Utils.showMsg("下载失败请稍后重试")
        }
        return objRes
    }


    /** Runs a batch download with storage permission (as [withPermission]), marking the batch state. */
    suspend fun <R> runBatch(showError: Boolean, block: suspend () -> R?): R? {
        // The state goes back to FINISHED in the finally block, even when block throws or
        // permission is refused.
        batchTasks.state.set(DownloadState.DOWNLOADING)
        return try {
            withPermission(showError) { block() }
        } finally {
            batchTasks.state.set(DownloadState.FINISHED)
        }
    }

    /**
     * Saves the stream as info.fileName: the bytes go to a cache file (info.file); images and
     * videos, or any file with [forceSave], are then put into the gallery (info.albumFile).
     */
    suspend fun saveStreamToAlbum(
        info: ResultInfo,
        inputStream: InputStream,
        isVideo: Boolean,
        forceSave: Boolean,
        progressCallback: (suspend (current: Long, total: Long) -> Unit)?
    ): ResultInfo = withContext(Dispatchers.IO) {
        // This marks info as batch, so later delay-bearing steps on it skip their minimum waits.
        info.isBatch = true
        // The caller's flag can mark a file as a video even when its suffix is not in the list.
        info.isVideo = isVideo || VIDEO_EXTENSIONS.contains(info.suffix.lowercase(Locale.getDefault()))
        info.isImage = IMAGE_EXTENSIONS.contains(info.suffix.lowercase(Locale.getDefault()))
        val descFile = CacheFiles.createFile(info.fileName, overwrite = true)
        // Only the output stream is closed here; the caller still owns inputStream and must close
        // it.
        BufferedOutputStream(descFile.outputStream(), DEFAULT_BUFFER_SIZE).use { inputStream.copyTo(it) }
        info.file = descFile
        // Files that are not images or videos reach the gallery only with forceSave.
        if (forceSave || info.isImage || info.isVideo) {
            info.saveToAlbum(true)
        }
        info
    }

    /**
     * In this object, only DOWNLOADING and FINISHED are ever set, both by runBatch.
     */
    enum class DownloadState {
        IDLE,           // 初始状态，未下载
        DOWNLOADING,    // 正在下载
        PAUSED,         // 下载暂停
        ERROR,          // 下载出错
        FINISHED        // 下载完成
    }

    data class Base64FileData(var base64: String, var name: String)


    /**
     * @param file         下载保存的文件
     * @param fileName        文件名
     * @param suffix          后缀
     * @param isImage         是否是图片
     * @param isGif           是否是GIF
     * @param albumFile       相册文件
     * @param throwable       错误信息
     * @param isBatch         是否批量处理
     * @param isVideo        是否是视频
     */
    data class ResultInfo(
        var file: File? = null,
        var fileName: String = "",
        var suffix: String = "",
        var isImage: Boolean = false,
        var isGif: Boolean = false,
        var albumFile: File? = null,
        var throwable: Throwable? = null,
        var isBatch: Boolean = false,
        var isVideo: Boolean = false
    )

    /**
     * runBatch switches state between values with atomic sets, so concurrent readers of state see
     * whole values.
     */
    data class BatchTask(
        val idleTasks: ConcurrentLinkedQueue<Any> = ConcurrentLinkedQueue<Any>(),
        val downloadingTasks: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>(),
        var state: AtomicReference<DownloadState> = AtomicReference(DownloadState.IDLE),
        val jobs: MutableList<Job> = mutableListOf()
    )
}
