package com.evmedex.finance

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The README's start command (left out of the plain test run): runs the app as Android would and plays the
 * page's part. `-Dbridge=<file>` names the file of `jsbridge://` lines to send.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val page = Page.open()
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
            .forEach { line ->
                println("page -> $line")
                page.send(line).idle(3000)
                report()
            }
        page.close()
    }
}
