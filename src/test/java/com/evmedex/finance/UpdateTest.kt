/*
 * Robolectric tests of the page's checkAppUpdate call. Version code 2 from the API offers an
 * update and 1 does not; an offered update shows a dialog, downloads the APK with visible progress
 * and starts the package installer. Gate proxies sit in front of the API or the APK URL and hold
 * an answer part way until release. This lets a test see the loading dialog, the busy refusal and
 * mid-download progress. run advances the main looper and real time in small steps, answer waits
 * for the script naming a callback id, and close releases and stops every Gate before closing the
 * page.
 */
package com.evmedex.finance

import android.content.Intent
import android.os.Looper
import android.view.View
import app.net.service.ServiceProvider
import app.ui.dialog.LoadingDialog
import app.ui.style.AppUpgradeDialog
import com.sun.net.httpserver.HttpServer
import app.helper.ResultHelper
import com.evmedex.finance.helper.LoadingHelper
import com.evmedex.finance.view.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The page's checkAppUpdate plugin (job 31): API compare, upgrade dialog, APK download, install intent. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private lateinit var page: Page
    /**
     * Every Gate a test starts, so close can release and stop each one even after a failed
     * assertion.
     */
    private val gates = mutableListOf<Gate>()
    /**
     * 300,000 bytes of a repeating 0 to 250 pattern. It is big enough for a half-way hold plus
     * five 1000-byte pieces, and a byte-for-byte compare would catch misplaced parts.
     */
    private val apk = ByteArray(300_000) { (it % 251).toByte() }

    @Before fun fresh() {
        // A device starts each process fresh (and with no check running).
        freshProcess()
        // Clears a busy flag an earlier test may have left set; with it set, a check is refused as
        // busy, as case c2 shows.
        ResultHelper.loading.set(false)
        // The loading helper is a process singleton; a test may end while its dismiss is still pending.
        val fresh = LoadingHelper()
        // Resets the shared LoadingHelper in place by copying every field from a new instance,
        // which drops state such as a pending dismiss.
        LoadingHelper::class.java.declaredFields.forEach { it.isAccessible = true; it.set(ResultHelper.loadingHelper, it.get(fresh)) }
    }

    @After fun close() {
        // Releasing first lets any handler blocked on a gate finish before its server is stopped.
        gates.forEach { it.release(); it.stop() }; page.close()
    }

    /** Opens the page with the API answering version [code] of the APK at [apkUrl] (default: the stand-in's file). */
    private fun open(code: String, apkUrl: String? = null) {
        page = Page.open().finished()
        val base = ServiceProvider.baseUrl
        // The APK is served at base plus files/app.apk, which is the default versionUrl.
        page.api.files["files/app.apk"] = apk
        // code decides whether the version counts as newer, versionUrl is where the APK is
        // fetched, and content is the text the dialog shows.
        page.api.appInfo = """{"version":"2.0.1","code":"$code","versionUrl":"${apkUrl ?: base + "files/app.apk"}","content":"修复了已知问题"}"""
    }

    /** Runs the main looper with the clock moving (delays on Main are due), until [until] or [ms]. */
    private fun run(ms: Long = 10_000, until: () -> Boolean): Boolean {
        // 10,000 ms gives 1,000 rounds. Each round advances the looper clock 50 ms and sleeps 10
        // ms of real time, so delayed main-thread work comes due while server threads also run.
        repeat((ms / 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The condition is tested after each step, and false after all rounds means it never
            // held.
            if (until()) return true
            Thread.sleep(10)
        }
        return false
    }

    /**
     * Null when no AppUpgradeDialog fragment is attached, which is how tests see the dialog close.
     */
    private fun dialog(): AppUpgradeDialog? =
        page.activity.supportFragmentManager.fragments.filterIsInstance<AppUpgradeDialog>().firstOrNull()

    private fun shownDialog(): AppUpgradeDialog {
        // Waits until the dialog has a view, so it has been shown and not just added.
        assertTrue("no upgrade dialog", run { dialog()?.view != null })
        return dialog()!!
    }

    private fun answer(cb: String): String {
        // Waits for any script that quotes the callback id, then takes the last one, so a later
        // answer for the same id wins. last throws if none ever came.
        run { page.shadow.scripts.any { it.contains("\"$cb\"") } }
        return page.shadow.scripts.last { it.contains("\"$cb\"") }
    }

    @Test
    fun newerVersionShowsDialogDownloadsWithProgressAndStartsTheInstallIntent() {
        // The APK is held half way, so the progress shows in the dialog.
        val apkGate = Gate("", firstPart = apk.size / 2).also { gates += it }
        // firstPart is 150,000 of 300,000 bytes. The APK is requested through the gate, whose
        // target is set once open has made the base URL known.
        open("2", apkGate.start() + "files/app.apk")
        apkGate.target = ServiceProvider.baseUrl
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        // The API is held back: the loading dialog shows and a second check is refused as busy.
        val apiGate = Gate(ServiceProvider.baseUrl).also { gates += it }
        // From here the API is reached through a gate that forwards to the original base and holds
        // every answer.
        ServiceProvider.baseUrl = apiGate.start()
        page.call("checkAppUpdate", null, "c1")
        // With firstPart 0, reached counts down once the request has arrived and the upstream
        // answer has been fetched.
        assertTrue(apiGate.reached.await(10, TimeUnit.SECONDS))
        assertTrue("loading dialog", run(3000) {
            page.activity.supportFragmentManager.fragments.any { it is LoadingDialog && it.isAdded }
        })
        page.call("checkAppUpdate", null, "c2")
        // With the first check still held, a second one is rejected with the busy message.
        assertTrue(answer("c2").contains("jsReject(\"c2\"") && answer("c2").contains("检查中"))
        apiGate.release()

        val d = shownDialog()
        assertTrue(d.labTitle.text.toString().contains("2.0.1"))
        assertEquals("修复了已知问题", d.txtUpgradeInfo.text.toString())
        assertTrue("loading dialog closes", run(3000) {
            page.activity.supportFragmentManager.fragments.none { it is LoadingDialog && it.isAdded }
        })
        d.btnUpgrade.performClick()
        try {
            val ok = run {
                // The label takes the form 已下载:NN%. Stripping prefix and suffix leaves the number,
                // while any other text gives null and the wait goes on.
                val p = d.labDownload.text.toString().removePrefix("已下载:").removeSuffix("%").toIntOrNull()
                p != null && p in 1..99 && d.pbDownload.progress == p
            }
            // The message dumps the label, bar, view model state and latch count, so a stall can
            // be traced to its part.
            assertTrue("progress ${d.labDownload.text} ${d.pbDownload.progress} ${d.viewModel.state.value} ${apkGate.reached.count}", ok)
            assertEquals(View.VISIBLE, d.llDownload.visibility)
            assertEquals(View.GONE, d.btnUpgrade.visibility)
        } finally {
            // Released in finally, so a failed assertion does not leave the server thread blocked
            // for its 20 s wait.
            apkGate.release()
        }
        val a = answer("c1")
        // Once the install intent is started, the page is resolved with SUCCESS and the install
        // message.
        assertTrue(a, a.contains("jsResolve(\"c1\"") && a.contains("SUCCESS") && a.contains("开始安装"))
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK goes to the installer as a FileProvider content URI with read permission.
        assertEquals("com.rallevik.app.fileprovider", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val got = RuntimeEnvironment.getApplication().contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() }
        // The file matches all 300,000 bytes, so the gate's three parts arrived in order.
        assertTrue(got.contentEquals(apk))
        assertTrue(run(2000) { dialog() == null })
    }

    @Test
    fun noNewerVersionAnswersNoNewWithoutDialogAndASecondCheckRunsAgain() {
        // Code 1 is not newer: both checks reject with NO_NEW and no dialog appears, and the
        // second check shows the busy flag was cleared.
        open("1")
        page.call("checkAppUpdate", null, "c1")
        val a = answer("c1")
        assertTrue(a, a.contains("jsReject(\"c1\"") && a.contains("NO_NEW") && a.contains("无更新"))
        page.call("checkAppUpdate", null, "c2")
        assertTrue(answer("c2").contains("NO_NEW"))
        assertNull(dialog())
        assertEquals("无更新", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCheckWhileTheScreenIsLeftDoesNotCrashAndTheNextCheckShowsTheLoadingDialog() {
        open("1")
        val apiGate = Gate(ServiceProvider.baseUrl).also { gates += it }
        ServiceProvider.baseUrl = apiGate.start()
        // On a device an uncaught exception on the main thread ends the app.
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Collects any uncaught exception on the test's thread instead of letting it go unseen.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            page.call("checkAppUpdate", null, "c1")
            assertTrue(apiGate.reached.await(10, TimeUnit.SECONDS))
            // The activity is stopped with its state saved while the API answer is held, so a
            // plain fragment commit at this point would throw.
            page.controller.pause().saveInstanceState(android.os.Bundle()).stop()
            run(1000) { false }
            apiGate.release()
            // The held check still answers NO_NEW after the screen was left.
            assertTrue(answer("c1").contains("NO_NEW"))
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
        page.controller.start().resume()
        // A new gate to the same upstream, because the first one's latch is already open and would
        // no longer hold the answer.
        ServiceProvider.baseUrl = Gate(apiGate.target).also { gates += it }.start()
        page.call("checkAppUpdate", null, "c2")
        assertTrue("loading dialog", run(3000) { page.activity.supportFragmentManager.fragments.any { it is LoadingDialog && it.isAdded } })
    }

    @Test
    fun apiFailureAnswersTheServerMessage() {
        open("2")
        // With appInfo null the API fails, and the page is rejected with ERROR and the server's
        // message.
        page.api.appInfo = null
        page.call("checkAppUpdate", null, "c1")
        val a = answer("c1")
        assertTrue(a, a.contains("jsReject(\"c1\"") && a.contains("ERROR") && a.contains("no version"))
        assertNull(dialog())
    }

    @Test
    fun downloadFailureAnswersErrorAndTheNotCancellableDialogExitsTheApp() {
        open("2")
        // With no files left, the APK download fails after the upgrade click.
        page.api.files.clear()
        page.call("checkAppUpdate", null, "c1")
        shownDialog().btnUpgrade.performClick()
        val a = answer("c1")
        assertTrue(a, a.contains("jsReject(\"c1\"") && a.contains("ERROR") && a.contains("下载失败"))
        // A failed download closes the dialog, finishes the activity and kills this process.
        assertTrue(run(2000) { dialog() == null })
        assertTrue(page.activity.isFinishing)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun closingTheDialogDuringTheDownloadClosesItAndAnswersCancel() {
        val gate = Gate("", firstPart = apk.size / 2).also { gates += it }
        open("2", gate.start() + "files/app.apk")
        gate.target = ServiceProvider.baseUrl
        page.call("checkAppUpdate", null, "c1")
        val d = shownDialog()
        // The close button is hidden before the download and appears only once the download has
        // started.
        assertEquals(View.GONE, d.btnClose.visibility)
        d.btnUpgrade.performClick()
        assertTrue(run { d.btnClose.visibility == View.VISIBLE })
        d.btnClose.performClick()
        val a = answer("c1")
        // Closing during the download rejects with CANCEL, and unlike the failure case the
        // activity keeps running.
        assertTrue(a, a.contains("jsReject(\"c1\"") && a.contains("CANCEL") && a.contains("用户取消安装"))
        assertTrue(run(2000) { dialog() == null })
        assertFalse(page.activity.isFinishing)
    }

    /**
     * A loopback proxy to [target] that sends the first [firstPart] bytes of each answer (then, if any, five
     * small pieces with pauses), then holds the rest until [release].
     */
    class Gate(@Volatile var target: String, private val firstPart: Int = 0) {
        /**
         * Counted down when the hold point is first reached. Later requests find it already at
         * zero.
         */
        val reached = CountDownLatch(1)
        /**
         * Opened by release, which lets every waiting handler send the rest. A handler stops
         * waiting after 20 s and sends the rest anyway.
         */
        private val open = CountDownLatch(1)
        private var http: HttpServer? = null

        fun start(): String {
            // Port 0 picks a free loopback port, and start returns a URL containing it.
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            // Each handler fetches the whole upstream answer first, so an upstream error throws
            // before any headers are sent.
            server.createContext("/") { ex ->
                val bytes = URL(target + ex.requestURI.toString().removePrefix("/")).readBytes()
                // The full length is declared up front, so the client expects every byte while the
                // rest is held.
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { out ->
                    out.write(bytes, 0, firstPart); out.flush()
                    if (firstPart > 0) repeat(5) {
                        // The pieces cover firstPart to firstPart + 5000, which is 150,000 to
                        // 154,999 for the APK. They go 120 ms apart, so progress moves before the
                        // hold.
                        Thread.sleep(120); out.write(bytes, firstPart + it * 1000, 1000); out.flush()
                    }
                    reached.countDown()
                    open.await(20, TimeUnit.SECONDS)
                    // With firstPart 0 no pieces were sent and the whole body follows. Otherwise
                    // sending resumes after the fifth piece.
                    val from = if (firstPart > 0) firstPart + 5000 else 0
                    out.write(bytes, from, bytes.size - from)
                }
            }
            // A cached pool lets one handler block on the latch while other requests are still
            // served.
            server.executor = java.util.concurrent.Executors.newCachedThreadPool()
            server.start()
            http = server
            return "http://127.0.0.1:${server.address.port}/"
        }

        /**
         * Counts down once, and any later release does nothing.
         */
        fun release() = open.countDown()
        /**
         * Stops at once, without waiting for open exchanges to finish.
         */
        fun stop() { http?.stop(0) }
    }
}
