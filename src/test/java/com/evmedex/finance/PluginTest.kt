/*
 * Drives the app's bridge plugins through a Page as the page's script would, and checks each
 * plugin's answer or its effect on Robolectric's shadows. Each test opens a WebActivity against a
 * new API server after freshProcess has reset process-wide state. It then calls a plugin under a
 * callback id and reads the jsResolve or jsReject script the app evaluates for that id. Started
 * intents are collected from both the activity and the application, so a plugin may start its
 * activity from either context. The faults test runs several error paths in turn on one page and
 * ends with that page's API stopped.
 */
package com.evmedex.finance

import android.Manifest
import android.app.Application
import android.content.Intent
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.webkit.PermissionRequest
import org.robolectric.RuntimeEnvironment
import com.evmedex.finance.service.BackgroundService
import com.evmedex.finance.view.WebActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.evmedex.finance.WebContainerPages.failLoad
import com.evmedex.finance.WebContainerPages.text
import org.junit.Before

@RunWith(RobolectricTestRunner::class)
class PluginTest {
    private lateinit var page: Page
    /**
     * Read again on each use, so it is always the shadow of the application belonging to the
     * current test.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Runs before each test. Robolectric ended the previous test's application, which cancelled
     * App's scope, and PermissionManager still holds the permissions asked so far.
     */
    @Before fun revive() = freshProcess()

    @After fun close() = page.close()

    /** Everything started so far, by the activity or the application. */
    private fun started(): List<Intent> =
        generateSequence { shadowOf(page.activity).nextStartedActivity }.toList() + generateSequence { app.nextStartedActivity }.toList()

    /** The JSON or string value the page's [cb] resolved with. */
    private fun resolved(cb: String = "c1"): String = page.answer(cb).let { a ->
        assertTrue(a, a.startsWith("window.jsResolve && window.jsResolve(\"$cb\", "))
        // For example, window.jsResolve("c1", "abc"); becomes "abc"); after the id, then "abc"
        // once the suffix is removed, then abc. A JSON object answer has no surrounding quotes, so
        // it comes back as it was sent.
        a.substringAfter("\"$cb\", ").removeSuffix(");").removeSurrounding("\"")
    }

    @Test
    fun getDeviceInfoAnswersModelSystemMemoryStorageOsAndAppVersion() {
        page = Page.open().finished()
        // A null args is sent as JSONObject.NULL. resolved() waits for the answer to c1.
        val info = JSONObject(page.call("getDeviceInfo", null).let { resolved() })
        listOf("modelName", "systemVersion", "ramSize", "romSize", "osVersion", "appVersion").forEach {
            // optString gives an empty string for a missing key, so a missing or blank field fails
            // and the message shows the whole object.
            assertTrue(info.toString(), info.optString(it).isNotBlank())
        }
        assertTrue(info.getString("osVersion").startsWith("Android "))
    }

    @Test
    fun hasLocationPermissionAnswersFalseThenTrueOnceGranted() {
        page = Page.open().finished()
        // Nothing has been granted in this application yet.
        assertEquals("false", page.call("hasLocationPermission", null).let { resolved() })
        app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // A new callback id is used so the answer waited for is this call's, not the earlier c1
        // script.
        assertEquals("true", page.call("hasLocationPermission", null, "c2").let { resolved("c2") })
    }

    @Test
    fun openLocationSettingsActivityStartsTheLocationSettings() {
        page = Page.open().finished().call("openLocationSettingsActivity", null)
        assertTrue(started().any { it.action == Settings.ACTION_LOCATION_SOURCE_SETTINGS })
    }

    @Test
    fun openAppViewsTheUrlAndAnswersTrue() {
        page = Page.open().finished()
        // The argument is a bare string, not an object.
        assertEquals("true", page.call("openApp", "weixin://dl/business").let { resolved() })
        assertTrue(started().any { it.action == Intent.ACTION_VIEW && it.dataString == "weixin://dl/business" })
    }

    @Test
    fun openAndOpenDocStartANewWebContainerWithUrlAndTitle() {
        page = Page.open().finished()
        page.call("open", JSONObject().put("url", "https://example.com/p").put("title", "详情").put("safeArea", false))
        page.call("openDoc", JSONObject().put("url", "https://example.com/d.pdf").put("title", "文档"), "c2")
        // Only intents for WebActivity are kept, since the plugins may also start other
        // activities.
        val containers = started().filter { it.component?.className == WebActivity::class.java.name }
        assertEquals(setOf("https://example.com/p" to "详情", "https://example.com/d.pdf" to "文档"),
            containers.map { it.getStringExtra("url") to it.getStringExtra("title") }.toSet())
        val open = containers.first { it.getStringExtra("url") == "https://example.com/p" }
        // The default passed here is true, so a missing extra also fails the check.
        assertFalse(open.getBooleanExtra("safeArea", true))
        // the started container shows that page
        val opened = Page.open(open)
        // The new container loads the requested url with a token query appended.
        assertTrue(opened.shadow.lastLoadedUrl.startsWith("https://example.com/p?token="))
        assertEquals(View.VISIBLE, opened.text("详情").visibility)
        // This page has its own API server, and @After closes only page.
        opened.close()
    }

    @Test
    fun closeWebViewFinishesThePagesActivity() {
        page = Page.open().finished().call("closeWebView", null)
        // call() already idled the looper, so the finish request has run by now.
        assertTrue(page.activity.isFinishing)
    }

    @Test
    fun fileContentAnswersTheFilesBytesAsBase64() {
        // The file sits in the external cache folder. The byte -1 checks that a signed byte is
        // encoded as 0xFF.
        val file = File.createTempFile("content", ".bin", RuntimeEnvironment.getApplication().externalCacheDir).apply { writeBytes(byteArrayOf(1, 2, 3, -1)) }
        page = Page.open().finished().call("fileContent", JSONObject().put("path", file.path))
        assertEquals(Base64.encodeToString(byteArrayOf(1, 2, 3, -1), Base64.NO_WRAP), resolved())
    }

    @Test
    fun backgroundServiceShowsItsForegroundNotification() {
        page = Page.open()
        // The service is built and started directly; the page is opened but never finished.
        val service = Robolectric.buildService(BackgroundService::class.java).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        assertEquals("运行中...", shadowOf(notification).contentText)
    }

    // --- faults in the rules the jobs rest on ---

    @Test
    fun faults() {
        page = Page.open().finished()
        // a missing file rejects the call
        page.call("fileContent", JSONObject().put("path", "/no/such/file"), "f1")
        // A path that does not exist gets jsReject, not jsResolve.
        assertTrue(page.answer("f1").startsWith("window.jsReject && window.jsReject(\"f1\""))
        // a file outside the app's cache folders (its private files) is not read
        val private = File(RuntimeEnvironment.getApplication().filesDir, "token.txt").apply { writeText("secret") }
        // The file exists and is readable, unlike the cache file in
        // fileContentAnswersTheFilesBytesAsBase64, yet it is still rejected.
        page.call("fileContent", JSONObject().put("path", private.path), "f4")
        assertTrue(page.answer("f4").startsWith("window.jsReject && window.jsReject(\"f4\""))
        // an unknown plugin says so
        page.call("noSuchPlugin", null, "f2")
        assertTrue(page.answer("f2").contains("jsPlugin noSuchPlugin no found"))
        // a url no app handles answers false
        app.checkActivities(true)
        assertEquals("false", page.call("openApp", "nosuchscheme://x", "f3").answer("f3").substringAfter("\"f3\", ")
            .removeSuffix(");").removeSurrounding("\""))
        app.checkActivities(false)
        // the page's microphone request, denied by the user, is denied
        val request = RecordingPermissionRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        // The chrome client is called directly, as WebView would call it.
        shadowOf(page.webView).webChromeClient!!.onPermissionRequest(request)
        page.idle()
        val asked = shadowOf(page.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // -1 is PackageManager.PERMISSION_DENIED.
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        page.idle()
        assertTrue(request.denied)
        // the network check against an API that is down leaves the error panel up
        page.failLoad()
        page.api.stop()
        page.text("网络检测").performClick()
        // The until condition is never true, so this always waits the full 4 s before checking.
        page.idle(4000)
        assertEquals(View.VISIBLE, page.fragment.errorView!!.visibility)
    }
}
