/*
 * Lets the user pick documents through the system picker and returns them as FileData with MIME
 * type, size and name. chooseFileBySys asks for permission first, then passes chooseFileBySysImpl
 * a launcher lambda that runs the picker intent through the activity result registry. The impl
 * builds the intent, collects the returned URIs, queries the content resolver for each one, and
 * reports through the optional callback. Every failure path calls it with false and null.
 */
package app.helper

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import app.async.Result
import app.context.AppContextHolder
import app.util.requestPermission
import com.evmedex.finance.helper.withTopActivity
import com.fenlenor.android.startActivityResult

object FileSelectHelper {

    /**
     * 读取文件
     * @details 跨应用文件读取
     * @param count 大于1时允许多选
     * @param defaultName 写入每个文件数据的标记
     * @param mt 媒体类型,"all" 表示任意类型
     * @param callback 结果回调,参数:是否成功,文件列表
     */
    suspend fun chooseFileBySys(
        count: Int,
        defaultName: String,
        mt: String,
        callback: (suspend (success: Boolean, datas: List<FileData>?) -> Unit)?
    ) {
        // withTopActivity runs this block with an activity as receiver. A null result falls
        // through to the run branch, which reports failure and shows a message.
        withTopActivity {
            // Request file permission before opening the document picker.
            val isPermissionOk = requestPermission(
                this
            )
            if (!isPermissionOk) {
                Utils.showMsg(msg = "获取文件权限失败")
                // Without a callback this yields null, so the failure branch below runs too.
                return@withTopActivity callback?.invoke(false, null)
            }
            // The lambda lets the impl launch the picker without holding the activity, and only
            // the success flag and returned intent are copied into Result.
            val launcher: suspend (Intent) -> Result<Intent?> = { intent: Intent ->
                this.activityResultRegistry.startActivityResult(intent).let { Result<Intent?>(it.success, it.value) }
            }
            chooseFileBySysImpl(launcher, count, defaultName, mt, callback)
        } ?: run {
            callback?.invoke(false, null)
            Utils.showMsg(msg = "选择文件失败,请稍后再试")
        }
    }

    enum class MediaType {
        IMAGE,
        VIDEO,
        ALL
    }

    private suspend fun chooseFileBySysImpl(
        launcher: suspend (Intent) -> Result<Intent?>,
        count: Int,
        defaultName: String,
        mimeType: String,
        callback: (suspend (success: Boolean, datas: List<FileData>?) -> Unit)?
    ) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = when {
                mimeType == MediaType.ALL.name.lowercase() -> "*/*"
                else -> mimeType
            }
            //allow multiple files when count > 1
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1)
        }
        val result = launcher.invoke(intent)
        val resultIntent = result.value
        // When the picker returns no intent, the call ends with failure.
        if (resultIntent == null) {
            callback?.invoke(false, null)
            return
        }
        val openFirstFile = resultIntent.data //open single file
        val openMultipleFile = resultIntent.clipData //open multiple file
        var files = arrayListOf<Uri>()
        // data takes priority over clipData, so when both are set only the single URI is kept.
        when {
            openFirstFile != null -> files.add(openFirstFile)
            openMultipleFile != null -> {
                for (i in 0 until openMultipleFile.itemCount) {
                    files.add(openMultipleFile.getItemAt(i).uri)
                }
            }
        }
        if (files.isEmpty()) {
            callback?.invoke(false, null)
            return
        }


        // mapNotNull drops any URI whose query returns no cursor, so dts can be shorter than
        // files.
        val dts = files.mapNotNull { uri: Uri ->
            AppContextHolder.application.contentResolver.query(
                uri,
                arrayOf(
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DISPLAY_NAME
                ),
                null,
                null,
                null
            )?.use {
                it.moveToFirst()
                val mime_type = it.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
                    .takeIf { index -> index != -1 }
                    ?.let { index -> it.getString(index) }
                    ?: "*/*"
                val size = it.getColumnIndex(MediaStore.MediaColumns.SIZE)
                    .takeIf { index -> index != -1 }
                    ?.let { index -> it.getLong(index) }
                    ?: 0L
                val fd = FileData(uri = uri, mimeType = mime_type, size = size, flag = defaultName)
                fd.setLabel(MimeTypeMap.getSingleton().getExtensionFromMimeType(mime_type))
                // The name is the label text after its last '/' and before any later '?', so
                // "a/b.jpg?x" gives "b.jpg".
                fd.name = fd.label.run {
                    var start = this.lastIndexOf('/') + 1
                    if (start <= 0) start = 0
                    val query = this.lastIndexOf('?')
                    // A '?' at or before start is ignored, so the name runs to the end of the
                    // string.
                    val end = if (query == -1 || query <= start) this.length else query
                    substring(start, end)
                }
                val indexOf = it.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                // DISPLAY_NAME replaces the derived name whenever the cursor has that column.
                fd.name = if (indexOf == -1) fd.name else it.getString(indexOf)
                fd
            }
        }
        // Success is true only when at least one URI produced a FileData.
        callback?.invoke(dts.isNotEmpty(), dts)
    }
}
