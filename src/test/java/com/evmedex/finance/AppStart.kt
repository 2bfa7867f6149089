package com.evmedex.finance

import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The README's start command (left out of the plain test run): runs the app as Android would and plays the
 * page's part. `-Dbridge=<file>` names the file of `jsbridge://` lines to send; the API stand-in listens on
 * `-Dport=<n>` (default 18080), serves the files of the folder `-Dserve=<dir>` under `files/`, and answers the version
 * check with the NetAppInfo JSON of the file `-DappInfo=<file>`. `EXTERNAL_CACHE` in a line stands for the app's external
 * cache folder, where the app keeps its downloads.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val page = Page.open(port = Integer.getInteger("port", 18080))
        System.getProperty("serve")?.takeIf { it.isNotBlank() }?.let { File(it).listFiles() }.orEmpty()
            .filter { it.isFile }.forEach { page.api.files["files/" + it.name] = it.readBytes() }
        System.getProperty("appInfo")?.takeIf { it.isNotBlank() }?.let { page.api.appInfo = File(it).readText() }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        println("loaded: ${page.shadow.lastLoadedUrl}")
        fun report() {
            page.scripts().forEach { println("page <- $it") }
            generateSequence { app.nextStartedActivity }.forEach { println("started: $it") }
        }
        page.finished()
        report()
        System.getProperty("bridge")?.takeIf { it.isNotBlank() }?.let { File(it).readLines() }.orEmpty()
            .filter { it.startsWith("jsbridge://") }
            .map { it.replace("EXTERNAL_CACHE", Uri.encode(RuntimeEnvironment.getApplication().externalCacheDir!!.path)) }
            .forEach { line ->
                println("page -> $line")
                page.shadow.webViewClient.shouldOverrideUrlLoading(page.webView, line)
                dropLooperRunner()
                page.idle(3000)
                report()
            }
        page.close()
    }
}
