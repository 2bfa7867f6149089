/*
 * Routes a share request by its target channel and content type. Pairs that are not handled go to
 * reportUnsupported, and the rest go to the chat, workspace or system share paths. Content that
 * needs a file uses invokeWithFirstFile, which takes only the first URL, and then
 * downloadAndShare, which gets the file in a coroutine on the application scope before the share
 * block runs. The system path turns every URL into a FileProvider content URI and opens a chooser.
 * Failures found in this object report false to shareBack.
 */
package app.helper

import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import app.context.AppContextHolder
import app.http.OkHttpHelper
import app.logging.CallStackLogger
import app.util.isNetUrl
import com.tencent.wework.api.model.WWMediaText
import com.evmedex.finance.view.App
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 分享功能统一入口。
 */
object ShareHelper {

    /**
     * shareBack may be called at once on the caller's thread, for example from reportUnsupported,
     * or later from a coroutine, so callers must not rely on either timing.
     */
    fun share(
        entity: ShareEntity,
        shareBack: (Boolean) -> Unit
    ) {
        CallStackLogger.log("share:$entity")
        when (entity.category) {
            ShareTarget.WX_SESSION -> when (entity.contentType) {
                // Sending a file to a chat session is rejected here; shareWx also rejects FILE.
                ShareContentType.FILE -> reportUnsupported(shareBack)
                else -> shareWx(entity, shareBack)
            }
            ShareTarget.WX_TIME_LINE -> when (entity.contentType) {
                // The timeline accepts neither mini programs nor files.
                ShareContentType.MINI_PROGRAM, ShareContentType.FILE ->
                    reportUnsupported(shareBack)
                else -> shareWx(entity, shareBack)
            }
            ShareTarget.WX_WORK_SESSION -> when (entity.contentType) {
                ShareContentType.TEXT -> WeWorkAuth.shareMedia(WWMediaText(entity.msg), shareBack)
                // A ShareLinkAction is passed as the block, so it receives the first URL as a
                // String.
                ShareContentType.WEB_PAGE -> invokeWithFirstFile(entity, shareBack, ShareLinkAction(entity, shareBack))
                ShareContentType.IMAGE -> downloadAndShare(entity, shareBack) { shareWxWork(it, shareBack) }
                ShareContentType.VIDEO -> downloadAndShare(entity, shareBack) { shareWxWorkMedia(it, shareBack) }
                ShareContentType.FILE -> downloadAndShare(entity, shareBack) { shareWxWorkFile(it, shareBack) }
                ShareContentType.MINI_PROGRAM -> {
                    // An empty thumbnail counts as missing, and the result is false without
                    // launching any coroutine.
                    val thumbData = entity.thumbData.takeIf { it.isNotEmpty() }
                    if (thumbData != null) {
                        App.appScope.launch(Dispatchers.IO) { shareWxWorkCoroutine(thumbData, shareBack, entity) }
                    } else {
                        shareBack(false)
                    }
                }
            }
            ShareTarget.SYSTEM -> when (entity.contentType) {
                ShareContentType.TEXT, ShareContentType.IMAGE -> {
                    // This runs on Main because sendShareIntent starts an activity; it moves the
                    // file collection to IO itself.
                    App.appScope.launch(Dispatchers.Main) {
                        shareBack(sendShareIntent(entity.msg, entity.urls))
                    }
                }
                else -> reportUnsupported(shareBack)
            }
        }
    }

    /**
     * Shows a fixed message through Utils.showMsg2 and then reports false.
     */
    fun reportUnsupported(shareBack: (Boolean) -> Unit) {
        Utils.showMsg2("暂不支持该分享类型")
        shareBack(false)
    }

    fun shareWx(entity: ShareEntity, shareBack: (Boolean) -> Unit) {
        // The mini program branch passes false instead of this flag.
        val isTimeLine = entity.category == ShareTarget.WX_TIME_LINE
        when (entity.contentType) {
            ShareContentType.WEB_PAGE -> {
                invokeWithFirstFile(entity, shareBack) { url ->
                    WxShareHelper.share(
                        entity.title, entity.desc, isTimeLine, entity.thumbData, shareBack, WebpageObjectProvider(url))
                }
            }
            ShareContentType.TEXT -> {
                WxShareHelper.share(
                    entity.title, entity.desc, isTimeLine, entity.thumbData, shareBack, TextObjectFactory(entity.msg))
            }
            ShareContentType.IMAGE -> {
                downloadAndShare(entity, shareBack) { file ->
                    withContext(Dispatchers.Main) {
                        // The authority must match the FileProvider declared for this package, or
                        // getUriForFile throws.
                        val application = AppContextHolder.application
                        val fileUri = FileProvider.getUriForFile(application, "${application.packageName}.fileprovider", file)
                        // The receiving app cannot open the content URI without this read grant.
                        application.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        WxShareHelper.share(
                            entity.title, entity.desc, isTimeLine, entity.thumbData, shareBack, ImageObjectFactory(fileUri.toString()))
                    }
                }
            }
            ShareContentType.VIDEO -> {
                invokeWithFirstFile(entity, shareBack) { url ->
                    WxShareHelper.share(
                        entity.title, entity.desc, isTimeLine, entity.thumbData, shareBack, VideoObjectFactory(url))
                }
            }
            ShareContentType.MINI_PROGRAM -> {
                invokeWithFirstFile(entity, shareBack) { url ->
                    WxShareHelper.share(
                        entity.title, entity.desc, false, entity.thumbData, shareBack,
                        MiniProgramObjectFactory(url, entity.miniProgramType, entity.userName, entity.path))
                }
            }
            ShareContentType.FILE -> reportUnsupported(shareBack)
        }
    }

    fun invokeWithFirstFile(
        entity: ShareEntity,
        shareBack: (Boolean) -> Unit,
        block: (String) -> Unit
    ) {
        // Only index 0 is used: urls ["", "b"] gives null and reports false, even though "b" is
        // not empty.
        val fileUrl = entity.urls.takeIf { it.isNotEmpty() && it[0].isNotEmpty() }?.get(0)
        if (fileUrl != null) {
            block(fileUrl)
        } else {
            shareBack(false)
        }
    }

    fun downloadAndShare(
        entity: ShareEntity,
        shareBack: (Boolean) -> Unit,
        block: suspend (File) -> Unit
    ) {
        // The download is launched on the application-wide scope, so it does not stop with the
        // caller.
        invokeWithFirstFile(entity, shareBack) { url ->
            App.appScope.launch(Dispatchers.IO) { FileByUrlCoroutine(url, shareBack, block)() }
        }
    }

    /**
     * 网络 URL 先下载到缓存；data: 图片解码后写入缓存；其余按本地路径处理。
     * 最后都转为 [FileProvider] 生成的 content:// URI。
     */
    private val DATA_URI_PATTERN = Regex("data:image/(\\w+);base64,(.+)")

    /**
     * Each digest byte becomes two lowercase hex digits, so the 16 MD5 bytes give a 32-character
     * name. The same input always gives the same cache name.
     */
    private fun md5Hex(text: String): String {
        val digest = MessageDigest.getInstance("MD5")
        digest.reset()
        digest.update(text.toByteArray(Charsets.UTF_8))
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    suspend fun collectFileUris(urls: Array<String>): ArrayList<Uri> {
        val result = arrayListOf<Uri>()
        for (url in urls) {
            val file: File = if (url.isNetUrl) {
                // 缓存名取最后一个 '/' 之后、'?' 之前的部分
                val nameStart = (url.lastIndexOf('/') + 1).takeIf { it > 0 } ?: 0
                val nameEnd = url.lastIndexOf('?').takeIf { it != -1 && it > nameStart }
                // Only the file name part is hashed, so two URLs with the same last segment share
                // one cache file.
                downloadNetFile(url, md5Hex(url.substring(nameStart, nameEnd ?: url.length)))
            } else {
                // find allows text before "data:". Group 1 is the image extension and group 2 the
                // base64 payload. The file is named by the hash of the payload and is written
                // again on every call.
                val match = DATA_URI_PATTERN.find(url)
                if (match != null) {
                    val ext = match.groupValues[1]
                    val dataUri = match.groupValues[2]
                    val byteArray = Base64.decode(dataUri, Base64.NO_WRAP)
                    val saveFile = File(AppContextHolder.application.cacheDir.path, md5Hex(dataUri) + ".$ext")
                    saveFile.writeBytes(byteArray)
                    saveFile
                } else {
                    File(url)
                }
            }
            // Files that failed to download or are bad paths are dropped without a report, so the
            // list can be shorter than urls.
            if (file.exists()) {
                result += FileProvider.getUriForFile(
                    AppContextHolder.application, "${AppContextHolder.application.packageName}.fileprovider", file,
                )
            }
        }
        return result
    }

    suspend fun reportFailureOnMain(block: (Boolean) -> Unit) {
        withContext(Dispatchers.Main) { SetFailCoroutine(block)() }
    }

    /**
     * 通过系统分享面板（ACTION_SEND / ACTION_SEND_MULTIPLE）把文本/图片发出去。
     *
     * 返回值表示分享面板是否已拉起。
     */
    private suspend fun sendShareIntent(text: String, urls: Array<String>): Boolean { return try {
        // Text made only of whitespace counts as no text.
        val hasText = text.isNotBlank()
        val hasUrls = urls.isNotEmpty()
        if (!hasText && !hasUrls) return false

        val shareIntent = Intent()
        if (!hasUrls) {
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, text)
            shareIntent.type = "text/plain"
        } else {
            val uris = withContext(Dispatchers.IO) { collectFileUris(urls) }
            // If no URL resolves to a file, the result is false even when there is text.
            if (uris.isEmpty()) return false
            shareIntent.type = "image/*"
            // One URI goes in EXTRA_STREAM as a single value; two or more go as a list with
            // ACTION_SEND_MULTIPLE.
            if (uris.size == 1) {
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris.first())
            } else {
                shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }
            if (hasText) shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(shareIntent, "分享到")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        AppContextHolder.application.startActivity(chooser)
        // true only means the chooser was opened, not that the user finished sharing.
        true
    } catch (e: Exception) {
        // Any exception, including a FileProvider failure, is logged and reported as false.
        CallStackLogger.log(e)
        false
    } }


    suspend fun downloadNetFile(url: String, name: String): File {
        val file = CacheFiles.createFile(name, "share")
        // A cached file with this name is reused with no network call.
        if (file.exists()) {
            return file
        }
        val response = OkHttpHelper.newRequest(url).await()
        // An error answer is not kept as the file.
        response.use { if (it.isSuccessful) it.body?.bytes()?.let { bytes -> file.writeBytes(bytes) } }
        return file
    }

    /**
     * Known names ignore isTimeLine. For an unknown name, true gives WX_TIME_LINE, false gives
     * WX_SESSION, and null gives null.
     */
    fun parseChannel(name: String, isTimeLine: Boolean?): ShareTarget? = when (name) {
        "wxTimeline" -> ShareTarget.WX_TIME_LINE
        "wxSession" -> ShareTarget.WX_SESSION
        "wxworkSession" -> ShareTarget.WX_WORK_SESSION
        "system" -> ShareTarget.SYSTEM
        else -> isTimeLine?.let { if (it) ShareTarget.WX_TIME_LINE else ShareTarget.WX_SESSION }
    }
}
