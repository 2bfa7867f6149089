/*
 * Shares a mini program card through WeWorkAuth. It downloads the image at filePath to a cache
 * file named by an MD5 hash and checks the file before reading its bytes. It then builds a
 * WWMediaMiniProgram on the main thread. A missing or invalid file, or any thrown exception, ends
 * in ShareHelper.reportFailureOnMain.
 */
package app.helper

import app.util.checkFile
import com.tencent.wework.api.model.WWMediaMiniProgram
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.MessageDigest

suspend fun shareWxWorkCoroutine(filePath: String, onResult: (Boolean) -> Unit, shareInfo: ShareEntity) = runCatching {
    // 获取缓存文件
    val bitmapBytes = filePath.run {
        // 以 URL 中 '/' 之后、'?' 之前部分的 MD5 作为缓存文件名
        val start = (indexOf('/') + 1).takeIf { it > 0 } ?: 0
        // The end is the first '?' only when it lies after start. For example, "a/b?x" gives start
        // 2 and end 3, so "b" is hashed.
        val end = indexOf('?').takeIf { it != -1 && it > start } ?: length
        val hash = MessageDigest.getInstance("MD5").run {
            reset()
            update(substring(start, end).toByteArray())
            digest()
        }
        // Each digest byte becomes two lowercase hex digits, giving a 32-character file name.
        hash.joinToString("") { "%02x".format(it) }
    }.run {
        ShareHelper.downloadNetFile(filePath, this)
    }.run {
        // A file that fails checkFile becomes null, so readBytes is skipped.
        this.takeIf { it.checkFile() }
    }?.let {
        it.readBytes()
    }
    // A failed download or a failed checkFile reports through reportFailureOnMain(onResult).
    if (bitmapBytes == null) {
        ShareHelper.reportFailureOnMain(onResult)
    } else {
        withContext(Dispatchers.Main) {
            WWMediaMiniProgram().apply {
                username = shareInfo.userName + "@app"
                description = shareInfo.desc
                path = shareInfo.path
                hdImageData = bitmapBytes
                title = shareInfo.title
                schema = "YOUR_WWAUTH_SCHEMA"
            }.let {
                WeWorkAuth.shareMedia(it, onResult)
            }
        }
    }
}.onFailure {
    it.printStackTrace()
    ShareHelper.reportFailureOnMain(onResult)
}
