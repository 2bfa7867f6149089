/*
 * Robolectric tests of the web container screen: the title bar and the url it loads, lifecycle
 * events, the notification dialog, the error panel with its network check and refresh, the back
 * key, the page's ignoreBackKey call, file inputs, and camera requests from the page.
 * WebContainerPages plays the user's and the WebView's side, finding views, pressing back, failing
 * a load and building the container intent. FileChooserResultShadow supplies
 * FileChooserParams.parseResult to the one test configured with it. RecordingPermissionRequest
 * keeps what the container grants or denies. Each test assigns its own page, which close releases
 * after the test.
 */
package com.evmedex.finance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.app.NotificationManager
import app.ui.dialog.ConfirmDialog
import app.ui.label.CompoundDrawableTextView
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.evmedex.finance.view.WebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import com.evmedex.finance.WebContainerPages.allViews
import com.evmedex.finance.WebContainerPages.back
import com.evmedex.finance.WebContainerPages.containerIntent
import com.evmedex.finance.WebContainerPages.failLoad
import com.evmedex.finance.WebContainerPages.text
import com.evmedex.finance.view.App
import app.permission.PermissionManager
import app.permission.LifecycleManager
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Before

/** The user's and the WebView's side of the container, for these tests. */
object WebContainerPages {
    /** Every view under [root], depth first. */
    fun allViews(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Searches the fragment's whole view tree for the first TextView whose text equals the label;
     * if none matches, first throws and the test fails.
     */
    fun Page.text(label: String): TextView = allViews(fragment.requireView()).filterIsInstance<TextView>().first { it.text == label }

    /** Presses and releases the back key, as the user does. */
    fun Page.back() = apply {
        // Both the down and the up event are sent, and idle then lets whatever they started run
        // before the test goes on.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    /** The page's load of its url fails, as the WebView reports it. */
    fun Page.failLoad() = apply {
        // The error is reported for the url last loaded, after onPageStarted, in the order a
        // WebView reports them; -2 is WebViewClient.ERROR_HOST_LOOKUP, used with the older
        // four-argument callback.
        val url = shadow.lastLoadedUrl
        shadow.webViewClient.onPageStarted(webView, url, null)
        @Suppress("DEPRECATION")
        shadow.webViewClient.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url)
        idle()
    }

    fun containerIntent(url: String, title: String? = null) =
        Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("url", url).apply {
            // The title extra is put only when given, so a call without one leaves it absent
            // rather than null.
            if (title != null) putExtra("title", title)
        }
}

/** What Android's WebView gives for a picker's result (Robolectric has no WebView provider). */
@Implements(WebChromeClient.FileChooserParams::class)
class FileChooserResultShadow {
    companion object {
        @JvmStatic @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            if (resultCode == Activity.RESULT_OK) data?.data?.let { arrayOf(it) } else null
    }
}

@RunWith(RobolectricTestRunner::class)
class WebContainerTest {
    private lateinit var page: Page

    @Before fun revive() = freshProcess()

    @After fun close() = page.close()

    @Test
    fun containerShowsTitleBarWithBackArrowAndLoadsTheUrlWithToken() {
        // The safeArea extra must reach the fragment's arguments, as checked below.
        page = Page.open(containerIntent("https://example.com/doc?id=7", "合同").putExtra("safeArea", true)).finished()
        assertEquals(View.VISIBLE, page.text("合同").visibility)
        assertTrue(page.fragment.requireArguments().getBoolean("safeArea"))
        val url = page.shadow.lastLoadedUrl
        // The token goes in as the first query parameter and the original ones follow, so
        // ".../doc?id=7" loads as ".../doc?token=<value>&id=7".
        assertTrue(url, url.startsWith("https://example.com/doc?token=") && url.endsWith("&id=7"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.settings.mixedContentMode)
        // the back arrow leaves the container (no web history yet)
        allViews(page.fragment.requireView()).filterIsInstance<ImageView>().first { it.hasOnClickListeners() }.performClick()
        assertTrue(page.activity.isFinishing)
    }

    @Test
    fun closingTheScreenTellsTheLifecycleListenersOfItsDestroy() {
        page = Page.open().finished()
        val events = mutableListOf<Lifecycle.Event>()
        // Registered after the page is open, so only events from the teardown below are recorded;
        // cancelled before the assertion so later events do not reach the list.
        val registration = LifecycleManager.addActivityListener { _, event -> events.add(event) }
        page.controller.pause().stop().destroy()
        registration.cancel()
        assertEquals(listOf(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY), events)
    }

    @Test
    fun notificationDialogAsksAgainOnceItWasAnswered() {
        val app = RuntimeEnvironment.getApplication()
        // With notifications turned off the container shows the dialog; the loop then checks that
        // it shows again on the second opening after the first was answered with "取消".
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        repeat(2) {
            page = Page.open().finished()
            // single() also fails if the dialog is missing or shown twice.
            val dialog = page.activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single()
            allViews(dialog.requireDialog().window!!.decorView).filterIsInstance<CompoundDrawableTextView>()
                .first { it.text == "取消" }.performClick()
            page.close()
        }
    }

    @Test
    fun loadErrorShowsTheErrorPanel() {
        page = Page.open().finished().failLoad()
        assertEquals(View.VISIBLE, page.fragment.errorView!!.visibility)
        // A failed load hides the WebView while the error panel shows.
        assertEquals(View.GONE, page.webView.visibility)
    }

    @Test
    fun networkCheckAsksTheApiAndReloadsThePage() {
        page = Page.open().finished().failLoad()
        // The failed WebView is kept so the check below can see it was replaced by a new instance.
        val failed = page.webView
        val url = page.shadow.lastLoadedUrl
        page.text("网络检测").performClick()
        // Waits up to 8000 until the fragment holds a different WebView, then gives the new one
        // time to load before comparing urls.
        page.idle(8000) { page.fragment.webView !== failed }
        assertNotSame(failed, page.webView)
        page.idle(300)
        assertEquals(url, page.shadow.lastLoadedUrl)
        assertEquals(View.GONE, page.fragment.errorView!!.visibility)
    }

    @Test
    fun refreshReloadsThePage() {
        page = Page.open(containerIntent("https://example.com/a/b?x=1")).finished().failLoad()
        val failed = page.webView
        page.text("刷新页面").performClick()
        page.idle(300)
        assertNotSame(failed, page.webView)
        assertEquals("https://example.com/a/b", page.shadow.lastLoadedUrl)
        assertEquals(View.GONE, page.fragment.errorView!!.visibility)
        assertEquals(View.VISIBLE, page.webView.visibility)
    }

    @Test
    fun backKeyGoesBackInHistoryThenLeavesAtTheFirstPage() {
        page = Page.open().finished()
        // the page went on to a second page
        page.shadow.pushEntryToHistory(page.shadow.lastLoadedUrl)
        page.shadow.pushEntryToHistory("https://example.com/second")
        page.back()
        assertEquals(1, page.shadow.goBackInvocations)
        assertFalse(page.activity.isFinishing)
        page.back()
        assertTrue(page.activity.isFinishing)
    }

    @Test
    fun ignoreBackKeySwallowsTheBackKeyUntilTurnedOff() {
        page = Page.open().finished()
        // ignoreBackKey true swallows the press; the second call turns it off under callback c2,
        // and back then finishes the screen.
        page.call("ignoreBackKey", true).back()
        assertFalse(page.activity.isFinishing)
        page.call("ignoreBackKey", false, "c2").back()
        assertTrue(page.activity.isFinishing)
    }

    @Test
    @Config(shadows = [FileChooserResultShadow::class])
    fun fileInputOpensThePickerAndHandsTheChosenUriToThePage() {
        page = Page.open().finished()
        var chosen: Array<Uri>? = null
        // A single-file chooser for images whose intent the container is expected to start for a
        // result.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        val owned = shadowOf(page.webView).webChromeClient!!
            .onShowFileChooser(page.webView, ValueCallback { chosen = it }, params)
        // true tells the WebView that the client took the callback and will call it.
        assertTrue(owned)
        val picker = shadowOf(page.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val uri = Uri.parse("content://media/external/images/1")
        // With FileChooserResultShadow this result parses to an array holding just uri, which must
        // reach the page's callback.
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        page.idle()
        assertEquals(listOf(uri), chosen?.toList())
    }

    @Test
    fun pageCameraRequestAsksThePermissionsAndGrantsThePage() {
        page = Page.open().finished()
        // A second container opened over this page and closed again (back) leaves this page the resumed one.
        page.controller.pause()
        val second = Page.open(containerIntent("https://example.com/p"))
        page.controller.stop()
        second.controller.pause()
        page.controller.start().resume()
        second.controller.stop().destroy()
        second.close()
        val request = RecordingPermissionRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        shadowOf(page.webView).webChromeClient!!.onPermissionRequest(request)
        page.idle()
        val asked = shadowOf(page.activity).lastRequestedPermission
        // A page asking for video capture leads to both CAMERA and RECORD_AUDIO being requested.
        assertEquals(setOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toSet())
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { 0 })
        page.idle()
        // The page is granted exactly the resource it asked for.
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), request.granted?.toList())
    }
}

/**
 * Answers getResources with a copy of the asked resources on every call, and records what the
 * container grants or whether it denied.
 */
class RecordingPermissionRequest(vararg val asked: String) : PermissionRequest() {
    var granted: Array<String>? = null
    var denied = false
    override fun getOrigin(): Uri = Uri.parse("https://example.com")
    override fun getResources(): Array<String> = arrayOf(*asked)
    override fun grant(resources: Array<String>) { granted = resources }
    override fun deny() { denied = true }
}
