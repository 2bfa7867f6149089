package app.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.MimeTypeMap
import app.context.AppContextHolder
import com.kit.android.ext.toByteArray
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray

object UploadHelper {
    /**
     * Uploads the files to OBS in parts, in order, and returns their urls. Images larger than
     * options.maxByteSize are first re-encoded (quality down to options.minQuality). Progress is
     * (uploaded parts, parts, mode 2) for one file, (uploaded files, files, mode 1) for several.
     * Throws when any file fails.
     */
    suspend fun upload(
        files: List<FileData>,
        options: UploadConfig,
        onProgress: (current: Int, total: Int, mode: Int) -> Unit,
        onError: (message: String, error: Throwable) -> Unit
    ): JSONArray {
        val urls = ConcurrentHashMap<String, String>()
        val result = JSONArray()
        val single = files.size == 1
        onProgress(0, files.size, if (single) 2 else 1)
        files.forEachIndexed { index, source ->
            val file = runCatching { compressIfNeeded(withFileInfo(source), options) }
                .onFailure { onError("压缩失败", it) }
                .getOrDefault(source)
            file.config = options
            if (file.label.isEmpty()) {
                file.setLabel(MimeTypeMap.getSingleton().getExtensionFromMimeType(file.mimeType)
                    ?: file.name.substringAfterLast('.', "").ifEmpty { file.path.substringAfterLast('.', "") })
            }
            var failure: String? = null
            val url = FilePartHelper.startTaskImpl(
                file,
                files.size,
                urls,
                { _, _, message -> if (message != "成功") failure = message },
                { _, done, total, _ -> if (single && total > 0) onProgress(done, total, 2) }
            )
            if (url.isEmpty()) {
                val error = IllegalStateException(failure ?: "${file.name}上传失败")
                onError(error.message ?: "上传失败", error)
                throw error
            }
            // A finished task is dropped so a later upload of the same file starts afresh.
            FilePartHelper.uploadTasks.remove(file.getMaskedUri())
            result.put(url)
            onProgress(index + 1, files.size, if (single) 2 else 1)
        }
        return result
    }

    /** Fills in what a bare path lacks: size, name and (from the extension) the MIME type. */
    private fun withFileInfo(file: FileData): FileData {
        if (file.uri == null && file.path.isNotEmpty()) {
            val local = File(file.path)
            if (file.size <= 0) file.size = local.length()
            if (file.name.isEmpty()) file.name = local.name
        }
        if (file.mimeType.isNotEmpty()) return file
        val type = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(file.name.substringAfterLast('.', "").lowercase()) ?: return file
        return file.copy(mimeType = type)
    }

    private fun compressIfNeeded(file: FileData, options: UploadConfig): FileData {
        val isImage = file.mimeType.startsWith("image/") && !file.mimeType.endsWith("gif")
        if (!isImage || options.maxByteSize <= 0 || file.size in 1..options.maxByteSize.toLong()) return file
        val bitmap = (file.uri?.let { AppContextHolder.application.contentResolver.openInputStream(it) }
            ?: File(file.path).inputStream()).use { BitmapFactory.decodeStream(it) } ?: return file
        val format = if (bitmap.hasAlpha()) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        var quality = 100
        var bytes: ByteArray
        do {
            bytes = bitmap.toByteArray(format, quality)
            quality -= 5
        } while (bytes.size > options.maxByteSize && quality >= options.minQuality)
        Utils.recycleBitmap(bitmap)
        val ext = if (format == Bitmap.CompressFormat.PNG) "png" else "jpg"
        val out = CacheFiles.createFile("${System.nanoTime()}.$ext", "upload", true)
        out.writeBytes(bytes)
        return file.copy(path = out.absolutePath, uri = null, mimeType = "image/$ext", size = bytes.size.toLong())
    }
}
