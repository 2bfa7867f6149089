/*
 * Tests the QR plugins. qrCode fetches an image by url and decodes it; qrCodeScan opens
 * CameraActivity and passes its result back to the page. Pictures are drawn from ZXing's encoder
 * and reach the app in three ways: from the API server's files, from QrPictures as a picked
 * document, or to the camera through the system property named in camera. scan() and finish()
 * replay Android's start-for-result round trip by hand, building a real CameraActivity from the
 * started intent and feeding its result code and data back to the page's activity. Native graphics
 * mode lets bitmaps be drawn and PNG-encoded for real. BitmapSurfaceView is enabled for one test
 * only, so the scan line's drawing can be read back as pixels.
 */
package com.evmedex.finance

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.camera.capture.ScanLineView
import app.context.AppContextHolder
import app.net.service.ServiceProvider
import com.evmedex.finance.view.camera.CameraActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** A PNG of a QR code holding [text], made with ZXing's encoder (a plain white PNG when [text] is null). */
private fun qrPng(text: String?, size: Int = 240): ByteArray {
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    // Encoding at size by size gives a matrix with one cell per pixel. With no text the matrix is
    // null.
    val matrix = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, size, size) }
    for (y in 0 until size) for (x in 0 until size)
        // A null matrix never yields true, so the whole picture comes out white.
        bitmap.setPixel(x, y, if (matrix?.get(x, y) == true) Color.BLACK else Color.WHITE)
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}

/** The pictures the system picker offers: content://qr.pictures/<name> (PNG). */
class QrPictures : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every uri is reported as PNG.
     */
    override fun getType(uri: Uri) = "image/png"
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
        MatrixCursor(p ?: arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)).apply {
            addRow((p ?: arrayOf("")).map { if (it == MediaStore.MediaColumns.MIME_TYPE) "image/png" else if (it == MediaStore.MediaColumns.SIZE) 1L else uri.lastPathSegment })
        }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("pick", ".png").apply { writeBytes(pictures.getValue(uri.lastPathSegment!!)) }, ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * The provider only serves reads; insert, update and delete change nothing.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0

    companion object {
        /**
         * Keyed by the uri's last path segment.
         */
        val pictures = HashMap<String, ByteArray>()
    }
}

/** A SurfaceView whose surface is a bitmap, so what the app draws on it can be seen. */
@Implements(SurfaceView::class)
class BitmapSurfaceView : ShadowSurfaceView() {
    /**
     * A new ARGB_8888 bitmap starts with every pixel 0, which is what the drawn check compares
     * against.
     */
    val picture: Bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)
    private val holder by lazy {
        // Everything except locking and posting goes to the shadow's fake holder, so callbacks
        // added by the app are kept there.
        object : SurfaceHolder by fakeSurfaceHolder {
            /**
             * Each lock returns a new Canvas over the same bitmap, so all drawing builds up in
             * picture.
             */
            override fun lockCanvas() = Canvas(picture)
            /**
             * Nothing to post, because the drawing has already landed in picture.
             */
            override fun unlockCanvasAndPost(canvas: Canvas) {}
        }
    }

    /**
     * Replaces getHolder, so the view under test draws through this holder.
     */
    @Implementation
    public override fun getHolder(): SurfaceHolder = holder
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrTest {
    private lateinit var page: Page
    /**
     * The system property cameraSees sets to a PNG path, from which the camera takes its frame.
     */
    private val camera = "androidx.camera.standin.picture"

    @After fun close() {
        page.close()
        // Cleared so a frame set in one test is not seen by the next.
        System.clearProperty(camera)
    }

    private fun open(granted: Boolean = true): Page {
        page = Page.open().finished()
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The two applications may be the same object; distinct() grants or denies only once in
        // that case.
        for (app in listOf(RuntimeEnvironment.getApplication(), AppContextHolder.application).distinct().map { shadowOf(it as Application) })
            if (granted) app.grantPermissions(*perms) else app.denyPermissions(*perms)
        return page
    }

    /** The camera sees a QR code holding [text] (nothing when null). */
    private fun cameraSees(text: String?) {
        if (text == null) System.clearProperty(camera)
        else System.setProperty(camera, File.createTempFile("frame", ".png").apply { writeBytes(qrPng(text)) }.path)
    }

    /**
     * Only matches callback c1. The text may appear anywhere in the answer.
     */
    private fun resolved(answer: String, text: String) = answer.startsWith("window.jsResolve && window.jsResolve(\"c1\"") && answer.contains(text)
    private fun rejected(answer: String) = answer.startsWith("window.jsReject && window.jsReject(\"c1\"")

    /** The page calls qrCodeScan; gives the scan screen it opens (started as Android would) and its request. */
    private fun scan(): Pair<Intent, ActivityController<CameraActivity>> {
        page.call("qrCodeScan", null)
        // Waits up to 5 s, ending as soon as a start-for-result is queued.
        val request = page.idle(5000) { shadowOf(page.activity).peekNextStartedActivityForResult() != null }
            .let { shadowOf(page.activity).nextStartedActivityForResult }
        assertEquals(CameraActivity::class.java.name, request.intent.component?.className)
        // Robolectric does not run started activities, so the screen is built from the very intent
        // the page started; setup() takes it through create, start and resume.
        return request.intent to Robolectric.buildActivity(CameraActivity::class.java, request.intent).setup()
    }

    /** Waits for the scan screen to finish and hands its result to the page, as Android does. */
    private fun finish(request: Intent, screen: Activity): Intent? {
        // Fails below if the screen is still open after 5 s.
        page.idle(5000) { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val shadow = shadowOf(screen)
        // receiveResult matches the request intent to its request code and delivers the result to
        // the page's activity.
        shadowOf(page.activity).receiveResult(request, shadow.resultCode, shadow.resultIntent)
        // Returns null for any result other than RESULT_OK.
        return shadow.resultIntent.takeIf { shadow.resultCode == Activity.RESULT_OK }
    }

    /**
     * Lists the view and all its descendants, depth first with the root first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun images(screen: Activity) = views(screen.window.decorView).filterIsInstance<ImageView>()

    @Test
    fun qrCodeFetchesTheImageAndAnswersTheDecodedText() {
        // The server serves the registered bytes at baseUrl plus files/qr.png.
        open().api.files["files/qr.png"] = qrPng("https://example.com/pay?id=42")
        page.call("qrCode", ServiceProvider.baseUrl + "files/qr.png")
        val answer = page.answer()
        assertTrue(answer, resolved(answer, "https://example.com/pay?id=42"))
    }

    @Test
    fun qrCodeScanDecodesTheCameraFrameAndAnswersTheText() {
        open()
        // The frame is set before scan() so CameraActivity sees it during setup.
        cameraSees("scanned text")
        val (request, screen) = scan()
        // The scan screen returns the decoded text in the result extra.
        assertEquals("scanned text", finish(request, screen.get())?.getStringExtra("result"))
        val answer = page.answer()
        assertTrue(answer, resolved(answer, "scanned text"))
    }

    @Test
    @Config(shadows = [BitmapSurfaceView::class])
    fun theScanLineRunsOverThePreviewOnceTheSurfaceIsCreated() {
        open()
        // With no frame the screen stays open, leaving the scan line to test.
        cameraSees(null)
        val line = views(scan().second.get().window.decorView).filterIsInstance<ScanLineView>().single()
        // ScanLineView is a SurfaceView, so with this test's Config its shadow is a
        // BitmapSurfaceView.
        val surface = Shadow.extract<BitmapSurfaceView>(line)
        // Robolectric never creates surfaces by itself, so each registered callback is told by
        // hand, using the view's own holder.
        surface.fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(line.holder) }
        // Samples every fourth pixel in both directions. Any nonzero pixel means something was
        // drawn.
        val drawn = { surface.picture.let { b -> (0 until b.height step 4).any { y -> (0 until b.width step 4).any { x -> b.getPixel(x, y) != 0 } } } }
        page.idle(3000) { drawn() }
        assertTrue(drawn())
    }

    @Test
    fun theAlbumButtonDecodesThePickedPicture() {
        Robolectric.setupContentProvider(QrPictures::class.java, "qr.pictures")
        QrPictures.pictures["album.png"] = qrPng("from the album")
        open()
        // No camera frame, so only the picked picture can produce a result.
        cameraSees(null)
        val (request, screen) = scan()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        // The screen's last ImageView is tapped as the album button.
        images(screen.get()).last().performClick()
        val pick = page.idle(5000) { shadowOf(screen.get()).peekNextStartedActivityForResult() != null }
            .let { shadowOf(screen.get()).nextStartedActivityForResult }
        // The album button opens the document picker for images.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        // Answers the picker as if the user chose album.png. QrPictures then serves its bytes.
        shadowOf(screen.get()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://qr.pictures/album.png")))
        assertEquals("from the album", finish(request, screen.get())?.getStringExtra("result"))
        // The page's answer carries the text decoded from the picked picture.
        assertTrue(resolved(page.answer(), "from the album"))
    }

    @Test
    fun closingTheScanScreenRejectsAndARefusedPermissionOnlyTellsTheUser() {
        open()
        cameraSees(null)
        val (request, screen) = scan()
        // The screen's first ImageView is tapped as the close button.
        images(screen.get()).first().performClick()
        // A closed screen returns no RESULT_OK data.
        assertEquals(null, finish(request, screen.get()))
        val answer = page.answer()
        // The page gets jsReject carrying the text 识别失败.
        assertTrue(answer, rejected(answer) && answer.contains("识别失败"))

        // Stops the first page's API server. page is then reassigned, so @After closes the second
        // page.
        page.close()
        open(granted = false)
        page.call("qrCodeScan", null, "c2")
        val asked = page.idle(3000) { shadowOf(page.activity).lastRequestedPermission != null }.let { shadowOf(page.activity).lastRequestedPermission }
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        // Every requested permission is answered -1, which is PERMISSION_DENIED.
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        page.idle(2000) { ShadowToast.getTextOfLatestToast() == "获取相机权限失败" }
        assertEquals("获取相机权限失败", ShadowToast.getTextOfLatestToast())
        // The refusal leaves c2 with neither a resolve nor a reject.
        assertFalse(page.shadow.scripts.any { it.contains("\"c2\"") })
        // Drains every start-for-result and checks that none of them opened the scan screen.
        assertFalse(generateSequence { shadowOf(page.activity).nextStartedActivityForResult }.any { it.intent.component?.className == CameraActivity::class.java.name })
    }

    @Test
    fun qrCodeAnswersFailureForAPictureWithoutACodeOrAFailingUrl() {
        open().api.files["files/blank.png"] = qrPng(null)
        // Three cases: b is a picture with no code, m is a path the server lacks, and r points at
        // port 1 on the local host.
        for ((cb, url) in listOf("b" to "files/blank.png", "m" to "files/missing.png", "r" to "http://127.0.0.1:1/qr.png")) {
            // Full http urls are used as they are; paths are prefixed with the server's base url.
            page.call("qrCode", if (url.startsWith("http")) url else ServiceProvider.baseUrl + url, cb)
            val answer = page.answer(cb)
            assertTrue(answer, answer.startsWith("window.jsReject && window.jsReject(\"$cb\""))
        }
    }
}
