/*
 * Robolectric tests that drive the web page's chooseFile and camera calls through the document
 * picker, the media picker and CameraActivity, upload what was picked to a local ObsServer and
 * check the JavaScript answer the page gets back. setUp runs in a fixed order: the server starts
 * first so its endpoint can go into HuaWeiOBSHelper's global fields, then the DeviceContent
 * provider is reset and registered, the clock is moved on, and only then is the page opened. Each
 * test answers the requests the page starts with receiveResult, reads the answer, pulls the urls
 * out of it and fetches them to compare bytes. close destroys the page's activity before it stops
 * the server.
 */
package com.evmedex.finance

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.helper.HuaWeiOBSHelper
import com.evmedex.finance.view.CameraActivity
import com.rallevik.app.R
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.json.JSONObject
import server.ObsServer
import java.net.URL
import java.time.Duration
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private lateinit var page: Page
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, started in setUp
     * and stopped in close.
     */
    private val obs = ObsServer()

    @Before fun setUp() {
        // HuaWeiOBSHelper keeps these as global settings, so every test sets them again and points
        // uploads at the endpoint this test's server just started on.
        HuaWeiOBSHelper.endPoint = obs.start()
        HuaWeiOBSHelper.bucketName = "finance"
        HuaWeiOBSHelper.accessKey = "ak"
        HuaWeiOBSHelper.secretKey = "sk"
        // DeviceContent.rows is reached through the class rather than an instance, so rows from an
        // earlier test would remain without this.
        DeviceContent.rows.clear()
        // One provider class serves two authorities: the test authority and MediaStore, where the
        // camera screen inserts its picture, so DeviceContent.find can look up the saved uri
        // later.
        Robolectric.setupContentProvider(DeviceContent::class.java, "docs.test")
        Robolectric.setupContentProvider(DeviceContent::class.java, MediaStore.AUTHORITY)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5)) // past the pickers' double-click guard
        page = Page.open().finished()
    }

    @After fun close() {
        page.controller.pause().stop().destroy() // so the next test's page is the top activity
        page.close()
        obs.stop()
    }

    /** The activity's next request for a result, once it is made. */
    private fun nextRequest(activity: Activity): ShadowActivity.IntentForResult {
        // Peeking leaves the request in the queue, so the condition can be checked again and
        // again; the next line removes it, and the !! fails the test if no request was made.
        page.idle(5000) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult!!
    }

    /** The urls in the page's answer. */
    private fun urls(answer: String) = Regex("http://127\\.0\\.0\\.1:\\d+/[^\"\\\\,\\]]+").findAll(answer.replace("\\/", "/")).map { it.value }.toList()

    /**
     * Reads the whole object back from the local server over HTTP; a missing object makes the read
     * throw, which fails the test.
     */
    private fun fetch(url: String) = URL(url).readBytes()

    /** The object's "bucket/key" in the url. */
    private fun key(url: String) = Uri.decode(URL(url).path).removePrefix("/")

    @Test
    fun chooseFileWithTheDocumentPickerUploadsEachFileInPartsAndAnswersTheirUrls() {
        // 2 * 1048576 + 1000 = 2098152 bytes; with 1048576-byte parts, as the test counts them,
        // that is two full parts and a 1000-byte tail.
        val big = Random.nextBytes(2 * 1048576 + 1000) // three parts
        val small = "a small contract".toByteArray()
        // count 2 lets the picker return two files, and recordType is expected as the folder after
        // the bucket, finance/Contract/.
        page.call("chooseFile", JSONObject("""{"type":"all","count":2,"recordType":"Contract"}"""))
        val request = nextRequest(page.activity)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        assertEquals("*/*", request.intent.type)
        assertTrue(request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // Several picked files come back as ClipData items rather than as the intent's data; big
        // comes first here, and that is the order the urls are expected in.
        val picked = Intent().apply {
            clipData = ClipData.newRawUri("docs", DeviceContent.add("big.pdf", "application/pdf", big)).apply {
                addItem(ClipData.Item(DeviceContent.add("small.txt", "text/plain", small)))
            }
        }
        // Gives the activity the picked files as the result of the request taken above.
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, picked)
        // The limit is long because the big file goes up in several requests.
        val answer = page.answer(ms = 30_000)
        // c1 is the callback id used when page.call is given none; the answer is passed as the
        // message so that a failure shows it.
        assertTrue(answer, answer.startsWith("window.jsResolve && window.jsResolve(\"c1\""))
        val urls = urls(answer)
        assertEquals(answer, 2, urls.size)
        assertArrayEquals(big, fetch(urls[0]))
        assertArrayEquals(small, fetch(urls[1]))
        assertTrue(urls.all { key(it).startsWith("finance/Contract/") })
        // Counts the PUTs on the big object's key that carry a partNumber query, one per part, so
        // three; the server's request log is the failure message.
        assertEquals(obs.requests.toString(), 3, obs.requests.count { it.startsWith("PUT /${key(urls[0])}?") && it.contains("partNumber=") })
    }

    @Test
    fun chooseFileWithTheMediaPickerUploadsThePickedImage() {
        val image = Random.nextBytes(5000)
        page.call("chooseFile", JSONObject("""{"type":"image","count":1,"recordType":"Photo"}"""))
        // This picker is started without asking for a result, so it is peeked and then taken with
        // nextStartedActivity rather than the for-result queue.
        val started = page.idle(5000) { shadowOf(page.activity).peekNextStartedActivity() != null }.let { shadowOf(page.activity).nextStartedActivity }
        assertEquals(PictureSelectorSupporterActivity::class.java.name, started.component?.className)
        // Robolectric launches no started activity by itself, so the picker is built from the same
        // intent here; the picker, not the page, then asks for the image.
        val picker = Robolectric.buildActivity(PictureSelectorSupporterActivity::class.java, started).setup().get()
        val request = nextRequest(picker)
        assertEquals("image/*", request.intent.type)
        // The result goes to the picker activity; the upload and the answer that follow come from
        // it passing the image on.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(DeviceContent.add("photo.png", "image/png", image)))
        val answer = page.answer(ms = 30_000)
        val urls = urls(answer)
        assertTrue(answer, answer.startsWith("window.jsResolve && window.jsResolve(\"c1\"") && urls.size == 1)
        // The folder comes from recordType Photo and the extension from the picked png.
        assertTrue(urls[0], key(urls[0]).startsWith("finance/Photo/") && urls[0].endsWith(".png"))
        assertArrayEquals(image, fetch(urls[0]))
    }

    /** Answers the page's document pick of [name] with [bytes], as the system picker does. */
    private fun pickDocument(name: String, type: String, bytes: ByteArray, args: String = """{"type":"all"}""", cb: String = "c1") {
        page.call("chooseFile", JSONObject(args), cb)
        val request = nextRequest(page.activity)
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(DeviceContent.add(name, type, bytes)))
    }

    @Test
    fun uploadProgressIsShownInTheUploadDialogAndDismissedWithTheAnswer() {
        // 1048576 + 10 bytes: one full part and a 10-byte tail.
        val file = Random.nextBytes(1048576 + 10) // two parts
        val shown = ArrayList<Fragment>()
        // Records each fragment started on the page fragment's manager from now on; false leaves
        // out fragments in child managers.
        page.fragment.parentFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) { shown.add(f) }
        }, false)
        pickDocument("video.mp4", "video/mp4", file)
        val answer = page.answer()
        val dialog = page.fragment.progressDialog!!
        // The progress dialog must be the only fragment started, and the answer must hold exactly
        // one url.
        assertTrue(answer, shown == listOf(dialog) && urls(answer).size == 1)
        assertEquals("上传中...", dialog.titleText?.text.toString())
        assertEquals(2, dialog.mode) // one file: percent of its parts
        assertEquals("100.0%", dialog.progressTv?.text.toString())
        // The dialog may still be added when the answer arrives, so the test waits up to 500 for
        // its removal before checking.
        page.idle(500) { !dialog.isAdded }
        assertTrue(!dialog.isAdded)
    }

    @Test
    fun cameraOpensThePhotoScreenWithTheOverlaySavesThePictureToMediaStoreAndUploadsIt() {
        // Android 13 and later never grant storage to this app (its target SDK is 34); the camera needs none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The type "car" selects the overlay drawable that is looked for below.
        page.call("camera", JSONObject("""{"type":"car"}"""))
        val request = nextRequest(page.activity)
        assertEquals(CameraActivity::class.java.name, request.intent.component?.className)
        // Built from the requested intent, since Robolectric does not start it; the idle that
        // follows lets the screen finish its setup.
        val camera = Robolectric.buildActivity(CameraActivity::class.java, request.intent).setup().get()
        page.idle(1000)
        // Collects every view level by level: each step maps the current level to the children of
        // its ViewGroups, and takeIf turns an empty level into null, which ends the sequence.
        val views = generateSequence(listOf(camera.window.decorView)) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.takeIf { it.isNotEmpty() } }.flatten().toList()
        // Overlays are plain ImageViews, since the shutter is an ImageButton, and their drawable
        // must come from R.drawable.car; a view with no drawable is dropped by returning false.
        val overlays = views.filterIsInstance<ImageView>().filter { it !is ImageButton && shadowOf(it.drawable ?: return@filter false).createdFromResId == R.drawable.car }
        assertEquals(1, overlays.size)
        // single() also checks that exactly one ImageButton exists, the one that takes the
        // picture.
        views.filterIsInstance<ImageButton>().single().performClick()
        // Taking and saving the picture run asynchronously, so the test waits until the screen is
        // finishing with its result set.
        page.idle(10_000) { camera.isFinishing }
        val result = shadowOf(camera)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The saved picture's MediaStore uri comes back in the "uri" extra.
        val saved = result.resultIntent.extras!!.get("uri") as Uri
        assertEquals("image/jpeg", DeviceContent.find(saved)!!.values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(DeviceContent.find(saved)!!.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"))
        // Hands the camera screen's own result code and intent to the page as the answer to its
        // request.
        shadowOf(page.activity).receiveResult(request.intent, result.resultCode, result.resultIntent)
        val answer = page.answer(ms = 30_000)
        val urls = urls(answer)
        assertTrue(answer, answer.startsWith("window.jsResolve && window.jsResolve(\"c1\"") && urls.size == 1)
        // The folder here is Upload, not the "car" type the call was made with.
        assertTrue(urls[0], key(urls[0]).startsWith("finance/Upload/") && urls[0].endsWith(".jpg"))
        val picture = DeviceContent.find(saved)!!.file.readBytes()
        assertTrue(picture.isNotEmpty())
        assertArrayEquals(picture, fetch(urls[0]))
    }

    @Test
    fun aCancelledPickAFailedUploadAndARefusedCameraGiveThePageTheCodesAnswers() {
        // Cancelled document pick: rejected with "[]", nothing uploaded.
        page.call("chooseFile", JSONObject("""{"type":"all"}"""), "c1")
        // A cancelled pick with no data; the request is taken and answered in one step.
        shadowOf(page.activity).receiveResult(nextRequest(page.activity).intent, Activity.RESULT_CANCELED, null)
        assertEquals("window.jsReject && window.jsReject(\"c1\", []);", page.answer("c1"))
        // Upload refused by OBS: the error is shown, the page is rejected, no object is kept.
        obs.refuseUploads = true
        val scan = Random.nextBytes(3000)
        pickDocument("scan.pdf", "application/pdf", scan, cb = "c2")
        // On a refused upload the rejection carries the string "null", not an error text.
        assertEquals("window.jsReject && window.jsReject(\"c2\", \"null\");", page.answer("c2", 60_000))
        // The toast may come after the answer, so the test idles before reading it.
        page.idle(500)
        assertEquals("scan.pdf上传失败", ShadowToast.getTextOfLatestToast())
        assertTrue(obs.objects.isEmpty())
        // Picked again once OBS takes it: the kept task is re-split and uploaded, and the page gets the url.
        obs.refuseUploads = false
        // The new callback id c4 keeps this answer apart from the rejected c2.
        pickDocument("scan.pdf", "application/pdf", scan, cb = "c4")
        assertArrayEquals(scan, fetch(urls(page.answer("c4", 30_000)).single()))
        // Camera permission refused: a message, no photo screen and no answer (the code never calls back).
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        // This overload passes the type as a plain string, with callback c3.
        page.call("camera", "car", "c3")
        page.idle(2000) { shadowOf(page.activity).lastRequestedPermission != null }
        val asked = shadowOf(page.activity).lastRequestedPermission
        // Answers the permission request as a user who refuses every permission asked.
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        page.idle(1000)
        assertEquals("获取相机权限失败", ShadowToast.getTextOfLatestToast())
        // Drains every request for a result that is still queued; generateSequence stops at the
        // first null, so the queue is left empty.
        val started = generateSequence { shadowOf(page.activity).nextStartedActivityForResult }.map { it.intent.component?.className }.toList()
        assertTrue(started.toString(), CameraActivity::class.java.name !in started)
        // No script the WebView was given may name c3, so the page got neither a resolve nor a
        // reject.
        assertTrue(page.shadow.scripts.none { it.contains("\"c3\"") })
    }
}
