package com.evmedex.finance

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.net.service.ServiceProvider
import app.ui.dialog.UploadDialog
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import android.content.pm.PackageManager
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DownloadTest {
    private lateinit var page: Page
    /** The progress dialogs the page showed. */
    private val dialogs = mutableListOf<UploadDialog>()
    private val gallery get() = DeviceContent.rows

    @Before fun start() {
        gallery.clear()
        Robolectric.setupContentProvider(DeviceContent::class.java, MediaStore.AUTHORITY)
        page = Page.open().finished()
        page.activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: android.content.Context) {
                if (f is UploadDialog) dialogs += f
            }
        }, true)
    }

    @After fun close() = page.close()

    private fun png(): ByteArray {
        val bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888)
        bitmap.setPixel(0, 0, Color.RED); bitmap.setPixel(2, 1, Color.BLUE)
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun serve(name: String, bytes: ByteArray): String {
        page.api.files["files/$name"] = bytes
        return ServiceProvider.baseUrl + "files/" + name
    }

    private fun download(name: String, cb: String, url: String = ServiceProvider.baseUrl + "files/" + name) =
        page.call("download", JSONObject().put("url", url).put("name", name), cb).answer(cb)

    /** The progress the page showed ended at its full value with [text], and was closed. */
    private fun assertProgressShownAndClosed(text: String) {
        page.idle(2000) { dialogs.isNotEmpty() && !dialogs.last().isAdded }
        val dialog = dialogs.last()
        assertEquals(text, dialog.uploadingText)
        assertEquals(dialog.max, dialog.progress)
        assertTrue("dialog still shown", !dialog.isAdded)
    }

    @Test
    fun downloadDecodesAnImageAndSavesItToTheGallery() {
        serve("pic.png", png())
        assertEquals("window.jsResolve && window.jsResolve(\"c1\", \"保存相册成功\");", download("pic.png", "c1"))
        val row = gallery.single()
        assertEquals("image/*", row.values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals(0, row.values.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        val saved = BitmapFactory.decodeFile(row.file.path)
        assertEquals(listOf(3, 2, Color.RED, Color.BLUE), listOf(saved.width, saved.height, saved.getPixel(0, 0), saved.getPixel(2, 1)))
        assertProgressShownAndClosed("下载中...")
    }

    @Test
    fun downloadCopiesAnMp4AndAGifIntoTheGallery() {
        val mp4 = ByteArray(20000) { it.toByte() }
        val gif = "GIF89a".toByteArray() + ByteArray(100) { 7 }
        serve("clip.mp4", mp4); serve("anim.gif", gif)
        assertTrue(download("clip.mp4", "c1").contains("jsResolve(\"c1\", \"下载成功\")"))
        assertTrue(download("anim.gif", "c2").contains("jsResolve(\"c2\", \"保存相册成功\")"))
        val (video, image) = gallery
        assertEquals(listOf("video/*", "clip.mp4"), listOf(video.values.getAsString(MediaStore.MediaColumns.MIME_TYPE), video.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)))
        assertArrayEquals(mp4, video.file.readBytes())
        assertEquals("anim.gif", image.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertArrayEquals(gif, image.file.readBytes())
    }

    @Test
    fun pageDownloadLinkKeepsTheFileInTheDownloadFolder() {
        val pdf = "%PDF-1.4 report".toByteArray()
        val url = serve("report.pdf", pdf)
        shadowOf(page.webView).downloadListener.onDownloadStart(url, "ua", "attachment; filename=report.pdf", "application/pdf", pdf.size.toLong())
        assertProgressShownAndClosed("下载中...")
        val kept = File(page.activity.externalCacheDir, "Download/report.pdf")
        assertArrayEquals(pdf, kept.readBytes())
        assertTrue(gallery.isEmpty())
    }

    @Test
    fun downloadNamedWithoutExtensionTakesTheExtensionOfTheUrlsFile() {
        val url = serve("notes.txt", "n".toByteArray()) + "?v=2"
        page.call("download", JSONObject().put("url", url).put("name", "notes"), "c1").answer("c1")
        assertArrayEquals("n".toByteArray(), File(page.activity.externalCacheDir, "Download/notes.txt").readBytes())
    }

    private fun items() = JSONArray()
        .put(JSONObject().put("base64", "data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP)).put("name", "a.png"))
        .put(JSONObject().put("base64", Base64.encodeToString("hello".toByteArray(), Base64.NO_WRAP)).put("name", "b.txt"))

    @Test
    fun downloadByByteSavesEachItemToTheGalleryAndAnswersOnce() {
        page.call("downloadByByte", items())
        assertEquals("window.jsResolve && window.jsResolve(\"c1\", \"下载完成\");", page.answer())
        assertProgressShownAndClosed("保存中...")
        assertEquals(1, page.scripts().count { it.contains("\"c1\"") })
        val byName = gallery.associateBy { it.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) }
        assertArrayEquals(png(), byName.getValue("a.png").file.readBytes())
        assertArrayEquals("hello".toByteArray(), byName.getValue("b.txt").file.readBytes())
    }

    @Test
    fun downloadByByteAnswersTheRefusalWhenStoragePermissionIsDenied() {
        // Below Android Q the app asks for storage permission; the only SDK here is 35, so it is set to 28.
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            page.call("downloadByByte", items())
            val activity = shadowOf(page.activity)
            page.idle(5000) { activity.lastRequestedPermission != null }
            val request = activity.lastRequestedPermission
            page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
            assertEquals("window.jsReject && window.jsReject(\"c1\", \"存储卡读写权限获取失败\");", page.answer())
            assertTrue(gallery.isEmpty())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun failuresAnswerThePageWithTheFailure() {
        // 404, for a plain file and for an image
        assertTrue(download("missing.pdf", "c1").contains("jsReject(\"c1\", \"下载失败\")"))
        assertTrue(download("missing.png", "c2").contains("jsReject(\"c2\", \"图片下载失败\")"))
        // no server
        assertTrue(download("x.mp4", "c3", "http://127.0.0.1:9/files/x.mp4").contains("jsReject(\"c3\", \"下载失败\")"))
        // an item without its base64
        page.call("downloadByByte", JSONArray().put(JSONObject().put("name", "a.png")), "c4")
        assertTrue(page.answer("c4").contains("jsReject(\"c4\", \"下载失败\")"))
        // an item whose base64 is bad: the failure, and no success after it
        page.call("downloadByByte", JSONArray().put(JSONObject().put("base64", "A").put("name", "x.png")), "c5")
        assertTrue(page.answer("c5").contains("jsReject(\"c5\", \"下载失败\")"))
        assertTrue(page.idle(1000).scripts().none { it.contains("jsResolve(\"c5\"") })
        assertTrue(gallery.isEmpty())
        assertTrue(!page.activity.isFinishing)
    }
}
