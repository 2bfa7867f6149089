package app.util

import android.Manifest
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import app.context.AppContextHolder
import app.helper.Utils
import app.permission.PermissionManager
import java.io.File

/**
 * Makes this path ready: as a directory when [isDir], otherwise only its parent directory is made
 * (the file itself is not created). With [overwrite] an existing entry of the other kind, or an
 * existing file, is deleted first. Returns whether the path is usable.
 */
fun File.prepareFile(overwrite: Boolean, isDir: Boolean): Boolean {
    if (isDir) {
        if (exists() && !isDirectory) {
            if (!overwrite || !delete()) return false
        }
        return isDirectory || mkdirs()
    }
    if (exists()) {
        if (!overwrite) return isFile
        if (!deleteRecursively()) return false
    }
    val parent = parentFile ?: return true
    return parent.isDirectory || parent.mkdirs()
}

/** Whether this is an existing, non-empty file. */
fun File?.checkFile(): Boolean = this != null && exists() && isFile && length() > 0

/** Whether this string is an http(s) url. */
val String?.isNetUrl: Boolean
    get() = this != null && (startsWith("http://", true) || startsWith("https://", true))

fun Any?.isNotNull(): Boolean = this != null

private var lastClickTime = 0L

/** True when called again within 500 ms of the previous call. */
fun isFastDoubleClick(): Boolean {
    val now = SystemClock.elapsedRealtime()
    val fast = now - lastClickTime < 500
    lastClickTime = now
    return fast
}

/**
 * Storage read/write permission. From Android Q on, the app writes through MediaStore and reads
 * through the document picker, which need no storage permission.
 */
suspend fun requestPermission(activity: FragmentActivity): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
    return PermissionManager.coRequestAllPermissions(
        activity,
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    )
}

/**
 * What the camera needs: from Android Q its pictures go through MediaStore, which needs no storage permission (and
 * newer releases refuse it); below, storage too.
 */
val cameraPermissions: Array<String>
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) arrayOf(Manifest.permission.CAMERA)
    else arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** Tells the user that the permission [name] is missing, then runs [onDenied]. */
fun reportPermissionDenied(name: String, onDenied: () -> Unit) {
    Utils.showMsg2("${name}获取失败")
    onDenied()
}

/** The file behind a file:// uri, or the file a MediaStore uri points at (its DATA column). */
fun Uri.toFile(): File {
    if (scheme == null || scheme == "file") return File(path ?: toString())
    @Suppress("DEPRECATION")
    val data = AppContextHolder.application.contentResolver
        .query(this, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
        ?.use { c: Cursor -> if (c.moveToFirst()) c.getString(0) else null }
    return File(data ?: path ?: toString())
}

/** Whether this uri names something (it has a scheme). */
val Uri.isValidUri: Boolean
    get() = !scheme.isNullOrEmpty()
