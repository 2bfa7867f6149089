// Stand-in for PictureSelector (not served by any registry): the picker screen. It opens the system's
// image/video picker for the newest SelectorConfig, copies each chosen item into the cache (so it has
// a real path), answers the config's OnResultCallbackListener and finishes.
package com.luck.picture.lib.basic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

class PictureSelectorSupporterActivity : Activity() {
    private lateinit var config: SelectorConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        config = SelectorProviders.getInstance().getSelectorConfig()
        if (savedInstanceState != null) return
        // Instead of the library's own gallery screen, the system content picker opens here, with
        // its MIME type taken from chooseMode (2 video, 3 audio, anything else images).
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = when (config.chooseMode) {
                2 -> "video/*"
                3 -> "audio/*"
                else -> "image/*"
            }
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.selectionMode != 1 && config.maxSelectNum > 1)
        }
        startActivityForResult(intent, REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK) return
        val uris = ArrayList<Uri>()
        if (resultCode == RESULT_OK && data != null) {
            data.data?.let { uris.add(it) }
            val clip = data.clipData
            if (uris.isEmpty() && clip != null) {
                for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
            }
        }
        val max = if (config.selectionMode == 1) 1 else config.maxSelectNum
        val medias = ArrayList(uris.take(max).mapNotNull { toLocalMedia(it) })
        val listener = config.onResultCallListener
        SelectorProviders.getInstance().destroy(config)
        if (medias.isEmpty()) listener?.onCancel() else listener?.onResult(medias)
        finish()
    }

    private fun toLocalMedia(uri: Uri): LocalMedia? = runCatching {
        var name: String? = null
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0)
        }
        val fileName = name ?: uri.lastPathSegment?.substringAfterLast('/') ?: "media_${System.currentTimeMillis()}"
        val dir = File(cacheDir, "picture_selector").apply { mkdirs() }
        val file = File(dir, "${System.nanoTime()}_$fileName")
        val copied = contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        } ?: return@runCatching null
        LocalMedia().apply {
            // realPath names the copy made in the app's cache, not the item's own file in shared
            // storage as PictureSelector reports it.
            realPath = file.absolutePath
            mimeType = contentResolver.getType(uri) ?: "*/*"
            this.fileName = fileName
            size = copied
        }
    }.getOrNull()

    companion object {
        private const val REQUEST_PICK = 0x5e1
    }
}
