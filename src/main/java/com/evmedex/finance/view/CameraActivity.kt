/*
 * Shows a full-screen camera preview, an optional guide image chosen by a "type" extra, a close
 * button and a shutter button that saves a JPEG into the shared MediaStore images collection.
 * startForResult drives the whole round trip from a calling activity. It requests camera
 * permissions, launches this activity with the type, and waits for a result bundle carrying a
 * "uri". It then queries that uri on the IO dispatcher to build one FileData with MIME type, size,
 * label and name. CameraSetupTask and CameraResultCallback receive this activity, and imageCapture
 * must be set before the shutter can act.
 */
package com.evmedex.finance.view

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.webkit.MimeTypeMap
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import app.util.cameraPermissions
import app.camera.CameraResultCallback
import app.camera.CameraSetupTask
import app.helper.FileData
import app.config.AppConfig.ColorPalette
import app.context.AppContextHolder
import app.gradient.StateSets
import app.kit.drawable.stateListDrawable
import app.router.LaunchRequest
import app.permission.PermissionManager

import com.rallevik.app.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding

/**
 * Acts as its own CameraXConfig.Provider, so CameraX takes its configuration from getCameraXConfig
 * instead of a default.
 */
class CameraActivity : AppCompatActivity(), CameraXConfig.Provider {
    /**
     * Set once in onCreate and used as the key into iconResIds.
     */
    lateinit var type: String

    /**
     * Read only by the shutter handler, which checks isInitialized first.
     */
    lateinit var imageCapture: ImageCapture

    /**
     * Selects the Camera2-backed CameraX implementation with its default settings.
     */
    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "none", which has no iconResIds entry, so no guide image is
        // added.
        type = intent.getStringExtra("type") ?: "none"
        frameLayout {
            backgroundColor = ColorPalette.white
            ankoView({ PreviewView(it) }, theme = -1) {
                val providerFuture =
                    ProcessCameraProvider.getInstance(context)
                // The listener runs on the main executor. It receives this activity and the
                // preview view. imageCapture is lateinit and assigned there; a shutter tap before
                // that takes no picture.
                providerFuture.addListener(CameraSetupTask(providerFuture, this@CameraActivity, this), ContextCompat.getMainExecutor(context))
            }.lparams(matchParent, matchParent)
            (iconResIds[type] ?: -1).takeIf { it != -1 }?.let { resId ->
                imageView {
                    // Stretches the guide image over the whole preview so the framing outline
                    // covers the viewfinder.
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    imageResource = resId
                }.lparams(matchParent, matchParent)
            }
            imageView {
                imageResource = R.drawable.ic_close
                // Leaves through the normal back path rather than returning a result from here.
                setOnClickListener { onBackPressed() }
                padding = dip(16)
            }.lparams(dip(52), dip(52))
            imageButton {
                // Shows camera_click while pressed and camera otherwise; the empty state set must
                // come last because the first matching item wins.
                stateListDrawable {
                    item(resources.getDrawable(R.drawable.camera_click, null)!!, StateSets.PRESSED_STATE)
                    item(resources.getDrawable(R.drawable.camera, null)!!, StateSets.EMPTY_INT_ARRAY)
                }
                backgroundColorResource = android.R.color.transparent
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener {
                    // Ignores taps until the camera setup has produced an ImageCapture.
                    if (!::imageCapture.isInitialized) return@setOnClickListener
                    // A millisecond timestamp keeps names from colliding across quick successive
                    // shots.
                    val name = formatTime(System.currentTimeMillis()) + ".jpg"
                    val contentValues = ContentValues(2).apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        // The RELATIVE_PATH column exists only from Android 10, so older versions
                        // store the image in the collection's default folder.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/CameraX-Image")
                        }
                    }
                    // The capture is written straight into the external images collection instead
                    // of a private file.
                    val outputOptions = ImageCapture.OutputFileOptions.Builder(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues).build()
                    // The outcome is handled on the main thread by CameraResultCallback, which
                    // gets this activity.
                    imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(this@CameraActivity), CameraResultCallback(this@CameraActivity))
                }
            }.lparams(dip(75), dip(75)) {
                // Places the 75dp shutter at the bottom centre, 10dp above the edge.
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(10)
            }
        }

    }


    companion object {
        /**
         * Keys are the accepted type values; any other type shows only the preview.
         */
        private val iconResIds = mapOf(
            "idCardPerson" to R.drawable.idcardperson,
            "idCardEmblem" to R.drawable.idcardemblem,
            "car" to R.drawable.car,
            "driving" to R.drawable.driving
        )
        private val hintTexts = mapOf(
            "idCardPerson" to "请将身份证置于取景框内",
            "idCardEmblem" to "请将身份证置于取景框内",
            "car" to "请将车辆置于取景框内",
            "driving" to "请将车证置于取景框内"
        )

        /**
         * 启动拍照并返回文件数据
         * @param activity       发起请求的页面
         * @param type           拍摄类型（idCardPerson/idCardEmblem/car/driving）
         * @param fieldKey       字段标识
         * @return FileData 对象列表（含 uri、mimeType、name、size、label 等）
         */
        suspend fun startForResult(
            activity: FragmentActivity,
            cameraType: String,
            businessKey: String,
        ): List<FileData> {
            // If a permission is refused, the caller gets an empty list and the camera never
            // opens.
            val granted = PermissionManager.coRequestAllPermissions(activity, cameraPermissions)
            // Stays empty on every early exit, and the query block adds at most one entry.
            val list = mutableListOf<FileData>()
            if (!granted) return list
            // 1. 启动相机并等待结果
            val req = LaunchRequest(
                CameraActivity::class.java,
                Intent(AppContextHolder.getApplication(), CameraActivity::class.java),
                Bundle()
            )
            // This extra is what onCreate reads back as type.
            req.withExtra("type", cameraType)
            val result = req.awaitResult(activity)
            // A cancelled or failed launch returns the empty list.
            if (!result.success) return list

            // 2. 取 Uri
            val uri = result.value?.extras?.getParcelableCompat<Uri>("uri") ?: return list

            // 3. 使用协程访问 IO 资源
            withContext(Dispatchers.IO) {
                // If the resolver returns null, nothing is added and the list comes back empty.
                AppContextHolder.getApplication().contentResolver.query(
                    uri,
                    arrayOf(
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.DISPLAY_NAME
                    ),
                    null, null, null
                )?.use { cursor ->
                    cursor.moveToFirst()
                    val mimeType = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
                        .takeIf { it != -1 }
                        ?.let { cursor.getString(it) }
                        ?: "*/*"
                    // A missing size column gives 0.
                    val size = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
                        .takeIf { it != -1 }?.let { cursor.getLong(it) }
                        ?: 0L
                    // businessKey travels with the file as its flag.
                    val fileData = FileData(
                        uri = uri,
                        mimeType = mimeType,
                        size = size,
                        flag = businessKey
                    ).apply {
                        // Derives the label from the MIME type, for example "image/jpeg" gives
                        // "jpg".
                        setLabel(MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType))
                    }
                    // Last path segment without the query part, used when no display name column exists
                    val path = fileData.path
                    // For "a/b/img.jpg?x=1" the last slash is at 3, so start is 4; with no slash
                    // lastIndexOf gives -1, the sum is 0, and start stays 0.
                    val start = (path.lastIndexOf('/') + 1).takeIf { it > 0 } ?: 0
                    // In that example '?' sits at 11, after start, so end is 11; a '?' before
                    // start or none at all leaves end null.
                    val end = path.lastIndexOf('?').takeIf { it != -1 && it > start }
                    // The example yields "img.jpg"; a null end takes the rest of the path.
                    val fallbackName = path.substring(start, end ?: path.length)
                    // The provider's display name wins whenever that column is present.
                    fileData.name = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                        .let { if (it != -1) cursor.getString(it) else fallbackName }
                    list.add(fileData)
                }
            }
            return list
        }

    }
}

/** Capture file name stamp, e.g. 2024-05-01-13-45-10-123. */
private fun formatTime(millis: Long): String =
    java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", java.util.Locale.US).format(java.util.Date(millis))

/**
 * From API 33 the typed getParcelable overload is used; earlier versions use the untyped one, and
 * the reified T fixes the result type.
 */
private inline fun <reified T : android.os.Parcelable> Bundle.getParcelableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= 33) getParcelable(key, T::class.java) else @Suppress("DEPRECATION") getParcelable(key)
