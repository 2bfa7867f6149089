package com.evmedex.finance

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import app.crash.MainLooperRunner
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import app.net.service.ServiceProvider
import app.permission.PermissionManager
import com.evmedex.finance.view.App
import com.evmedex.finance.view.WebActivity
import com.evmedex.finance.view.web.WebFragment
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import server.ApiServer
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The device's content (Robolectric has none): MediaStore (content://media/...: insert, write, read) and the
 * documents the system picker offers (content://docs.test/<name>); each row keeps its values and its bytes.
 */
class DeviceContent : ContentProvider() {
    class Row(val uri: Uri, val values: ContentValues, val file: File = File.createTempFile("row", null))

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = find(uri)?.values?.getAsString(MediaStore.MediaColumns.MIME_TYPE)
    @Synchronized override fun insert(uri: Uri, values: ContentValues?): Uri =
        Row(ContentUris.withAppendedId(uri, ++lastId), ContentValues(values)).also { rows += it }.uri
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?): Int =
        find(uri)?.run { this.values.putAll(values); 1 } ?: 0
    @Synchronized override fun delete(uri: Uri, s: String?, a: Array<out String>?): Int = if (rows.removeIf { it.uri == uri }) 1 else 0
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? {
        val row = find(uri) ?: return null
        val columns = p ?: arrayOf(MediaStore.MediaColumns.DATA)
        return MatrixCursor(columns).apply {
            addRow(columns.map {
                when (it) {
                    MediaStore.MediaColumns.DATA -> row.file.path
                    MediaStore.MediaColumns.SIZE -> row.file.length()
                    else -> row.values.get(it)
                }
            })
        }
    }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(find(uri)!!.file, ParcelFileDescriptor.parseMode(mode))

    companion object {
        val rows: MutableList<Row> = CopyOnWriteArrayList()
        private var lastId = 0L
        fun find(uri: Uri) = rows.firstOrNull { it.uri == uri }

        /** A document of [bytes] that the system picker offers as [name] (put first: a name picked again is found new). */
        fun add(name: String, type: String, bytes: ByteArray): Uri {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, type)
            }
            return Row(Uri.parse("content://docs.test/$name"), values).also { it.file.writeBytes(bytes); rows.add(0, it) }.uri
        }
    }
}

/**
 * Keeps every script the app evaluates in the page, not only the last (robolectric.properties installs it), and
 * gives the default client a new WebView has on Android, where Robolectric's gives null.
 */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val scripts = CopyOnWriteArrayList<String>()

    @Implementation
    override fun getWebViewClient(): WebViewClient = super.getWebViewClient() ?: WebViewClient()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts.add(script)
        super.evaluateJavascript(script, callback)
    }
}

/**
 * Each test stands for a fresh process: Robolectric ends the application after each test (App.onTerminate, which
 * Android never calls on a device, cancels the static App.appScope), and PermissionManager remembers the
 * permissions asked in the process.
 */
fun freshProcess() {
    PermissionManager::class.java.getDeclaredField("requestedPermissions").apply { isAccessible = true }
        .get(PermissionManager).let { (it as MutableSet<*>).clear() }
    val job = SupervisorJob()
    fun set(name: String, value: Any) {
        val lazy = App::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, value)
    }
    set("appJob\$delegate", job)
    set("appScope\$delegate", CoroutineScope(job + Dispatchers.Main))
}

private val messages = MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
private val next = Message::class.java.getDeclaredField("next").apply { isAccessible = true }

fun hasLooperRunner(): Boolean = dropLooperRunner(remove = false)

/**
 * Finds (and takes off) MainLooperRunner among the main looper's queued messages. PrivacyAgreeInit posts it to keep
 * the main thread looping on a device (Looper.loop() inside a catch that reports crashes); here the main thread is the
 * test's thread, which would never come back.
 */
fun dropLooperRunner(remove: Boolean = true): Boolean {
    val queue = Looper.getMainLooper().queue
    synchronized(queue) {
        var prev: Message? = null
        var m = messages.get(queue) as Message?
        while (m != null) {
            val after = next.get(m) as Message?
            if (m.callback === MainLooperRunner.INSTANCE) {
                if (remove) { if (prev == null) messages.set(queue, after) else next.set(prev, after) }
                return true
            }
            prev = m
            m = after
        }
    }
    return false
}

/** The page's side of the app: a WebActivity as the launcher starts it, with the API stand-in behind it. */
class Page(val controller: ActivityController<WebActivity>, val api: ApiServer) {
    val activity: WebActivity get() = controller.get()
    val fragment: WebFragment
        get() = activity.supportFragmentManager.fragments.filterIsInstance<WebFragment>().first()
    val webView: WebView get() = fragment.webView!!
    val shadow: RecordingWebView get() = shadowOf(webView) as RecordingWebView
    private var read = 0

    /** Reports the page started and finished loading, as the WebView does. */
    fun finished() = apply {
        shadow.webViewClient.onPageStarted(webView, shadow.lastLoadedUrl, null)
        shadow.webViewClient.onPageFinished(webView, shadow.lastLoadedUrl)
        idle()
    }

    /** Navigates the page to a bridge url, as the page's script does. */
    fun send(url: String) = apply { shadow.webViewClient.shouldOverrideUrlLoading(webView, url); idle() }

    /** Calls plugin [name] with [args] under callback id [cb]. */
    fun call(name: String, args: Any?, cb: String = "c1") = send(
        "jsbridge://jsPlugin?q=" + Uri.encode(JSONObject().put("name", name).put("args", args ?: JSONObject.NULL).put("cb", cb).toString())
    )

    /** The scripts evaluated since the last call of this. */
    fun scripts(): List<String> = shadow.scripts.drop(read).also { read = shadow.scripts.size }

    /** Runs the main looper until [until] holds, letting background work finish; at most [ms]. */
    fun idle(ms: Long = 300, until: () -> Boolean = { false }): Page {
        val end = System.currentTimeMillis() + ms
        do {
            ShadowLooper.idleMainLooper()
            if (until()) break
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        return this
    }

    /** Waits for the answer to [cb] and gives it. */
    fun answer(cb: String = "c1", ms: Long = 10_000): String {
        idle(ms) { shadow.scripts.any { it.contains("\"$cb\"") } }
        return shadow.scripts.last { it.contains("\"$cb\"") }
    }

    fun close() = api.stop()

    companion object {
        /** Starts the app's launcher activity (or [intent]) against a fresh API stand-in. */
        fun open(intent: Intent? = null, api: ApiServer = ApiServer(), port: Int = 0): Page {
            ServiceProvider.baseUrl = api.start(port)
            val controller = if (intent == null) Robolectric.buildActivity(WebActivity::class.java)
            else Robolectric.buildActivity(WebActivity::class.java, intent)
            return Page(controller.setup(), api)
        }
    }
}
