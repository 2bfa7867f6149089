/*
 * Tests what agreeing to the privacy terms starts in the app, together with the push and crash
 * features that depend on it. Each test starts as a fresh process: freshProcess resets App's scope
 * and the remembered permissions, and UMengHelper's static device token is cleared. Every page
 * opened is kept so its API server is stopped afterwards. The default uncaught-exception handler
 * is put back after each test, because agreeing installs CrashHandler for the whole process.
 * agree() is the shared entry point: it sends agreePrivacy(1), takes the posted MainLooperRunner
 * off the queue, and waits for the token report.
 */
package com.evmedex.finance

import android.app.Notification
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import app.crash.CrashHandler
import app.crash.MainLooperRunner
import com.evmedex.finance.helper.UMengHelper
import com.evmedex.finance.view.App
import com.evmedex.finance.view.WebActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageService
import image.cache.ImageCacheHolder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** Jobs 32, 30, 33, 35: agreePrivacy, getDeviceToken, a push message, crash reports. */
@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    private val pages = mutableListOf<Page>()
    /**
     * JUnit builds a new instance for each test method, so this captures the handler before that
     * test can install CrashHandler.
     */
    private val handlerBefore = Thread.getDefaultUncaughtExceptionHandler()

    @Before fun reset() {
        freshProcess()
        // The token is static, so a token left from an earlier test would satisfy the waits and
        // assertions here.
        UMengHelper.deviceToken = null
    }

    @After fun close() {
        pages.forEach { it.close() }
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore)
    }

    /**
     * Registering each page here lets close() stop every API server, including pages opened from
     * intents.
     */
    private fun open(intent: Intent? = null) = Page.open(intent).also { pages += it }

    @Test
    fun agreePrivacyWith1InstallsCrashHandlerInitialisesAndRegistersPushReportsTokenAndConfiguresImageCache() {
        val page = open().finished()
        // Cleared first, so the ARGB_8888 checked at the end can only come from agreeing.
        ImageCacheHolder.configuration = ImageCacheHolder.configuration.copy(bitmapConfig = null)
        // Cleared first for the same reason, so the check below sees the class that agreeing
        // registered.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).pushIntentServiceClass = null
        agree(page)
        assertSame(CrashHandler, Thread.getDefaultUncaughtExceptionHandler())
        assertEquals(UMengHelper.UMPushService::class.java, PushAgent.getInstance(RuntimeEnvironment.getApplication()).pushIntentServiceClass)
        val token = UMengHelper.deviceToken!!
        // single() requires exactly one device report. Its second element is the request body.
        val report = page.api.received.single { it.first == "product/userAttribute/device" }
        assertEquals(token, JSONObject(report.second).getString("deviceToken"))
        assertEquals(Bitmap.Config.ARGB_8888, ImageCacheHolder.configuration.bitmapConfig)
    }

    @Test
    fun getDeviceTokenAnswersTheTokenRegistrationGave() {
        val page = open().finished()
        agree(page)
        page.call("getDeviceToken", null, "t1")
        // The token appears in the answer as a quoted JSON string.
        assertEquals("window.jsResolve && window.jsResolve(\"t1\", \"${UMengHelper.deviceToken}\");", page.answer("t1"))
    }

    @Test
    fun pushMessageShowsANotificationWhoseTapOpensWebActivityWithTheMessageUrl() {
        val app = RuntimeEnvironment.getApplication()
        // after_open go_url together with body.url is what the tap intent is checked against
        // below.
        val json = """{"msg_id":"m9","display_type":"notification","body":{"after_open":"go_url","ticker":"New claim",""" +
            """"title":"Claim paid","text":"Your claim 7 was paid","url":"https://h5.example.com/claims/7"}}"""
        // The message body travels in EXTRA_BODY, and create plus startCommand deliver it to the
        // service.
        Robolectric.buildService(UMengHelper.UMPushService::class.java,
            Intent(app, UMengHelper.UMPushService::class.java).putExtra(UmengMessageService.EXTRA_BODY, json))
            .create().startCommand(0, 1)
        // the app posts through the NotificationManager it keeps (UMengHelper.notificationManager)
        val n = shadowOf(UMengHelper.notificationManager.value).allNotifications.single()
        assertEquals("Claim paid", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Your claim 7 was paid", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The intent wrapped in the notification's PendingIntent, that is, what a tap would start.
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(WebActivity::class.java.name, tap.component!!.className)
        // The page is opened from the tap intent without agreeing first. Its load url is the
        // message url with a token appended.
        val page = open(tap)
        assertTrue(page.shadow.lastLoadedUrl, page.shadow.lastLoadedUrl.startsWith("https://h5.example.com/claims/7?token="))
    }

    @Test
    fun afterAgreePrivacyAnUncaughtExceptionWritesItsReportUnderTheCrashFolder() {
        val page = open().finished()
        agree(page)
        // Reports go to a file named after today's date, such as 2024-05-01.log. The file is
        // deleted first so the read below sees only this crash.
        val file = File(CrashHandler.crashDir, SimpleDateFormat("yyyy-MM-dd").format(Date()) + ".log")
        file.delete()
        // The default handler runs on the dying thread before it ends, so by the time join returns
        // the report has been written.
        Thread({ throw IllegalStateException("boom in worker 9") }, "worker-9").apply { start(); join() }
        val report = file.readText()
        assertTrue(report, report.contains("异常线程：worker-9") && report.contains("boom in worker 9") &&
            report.contains("程序包名：" + RuntimeEnvironment.getApplication().packageName))
    }

    // rules and error paths

    @Test
    fun agreePrivacyWithAnyOtherValueDoesNothing() {
        val page = open().finished()
        // Each value is sent under its own id, n0 to n3. The string "1" differs from the number 1
        // that agree sends.
        listOf<Any?>("1", 0, 2, null).forEachIndexed { i, v -> page.call("agreePrivacy", v, "n$i") }
        // Gives any work the calls started 500 ms to run. The check cannot end early.
        page.idle(500)
        // Agreeing would have queued MainLooperRunner, so its absence shows nothing started.
        assertFalse(hasLooperRunner())
        assertNotSame(CrashHandler, Thread.getDefaultUncaughtExceptionHandler())
        assertEquals(null, UMengHelper.deviceToken)
        assertTrue(page.api.received.none { it.first == "product/userAttribute/device" })
    }

    @Test
    fun registrationWithTheSameTokenAgainIsNotReportedTwice() {
        val page = open().finished()
        agree(page)
        // The second agree still finds a posted runner. Its wait ends at once because a token and
        // a report already exist.
        agree(page)
        // Leaves time for a second report to arrive if one were sent.
        page.idle(500)
        assertEquals(1, page.api.received.count { it.first == "product/userAttribute/device" })
    }

    companion object {
        /**
         * Sends agreePrivacy(1) as the page does and waits for the token report. PrivacyAgreeInit posts
         * MainLooperRunner, which on a device keeps the main thread looping (Looper.loop() inside a catch that
         * reports crashes); here the test thread is the main thread and would never come back, so the posted
         * runner is taken off the queue after checking it was posted.
         */
        fun agree(page: Page) {
            // Builds the same URL Page.call would, with id p1. It does not use Page.call, because
            // that idles the looper, which would run MainLooperRunner before it could be removed.
            val url = "jsbridge://jsPlugin?q=" +
                Uri.encode(JSONObject().put("name", "agreePrivacy").put("args", 1).put("cb", "p1").toString())
            page.shadow.webViewClient.shouldOverrideUrlLoading(page.webView, url)
            // Finding the runner here shows it was posted during shouldOverrideUrlLoading itself.
            assertTrue("MainLooperRunner posted", dropLooperRunner())
            // Both conditions are needed: registration sets the token first, and the report
            // follows over the network.
            page.idle(10_000) { UMengHelper.deviceToken != null && page.api.received.any { it.first == "product/userAttribute/device" } }
        }
    }
}
