/*
 * Robolectric tests of start-up: the launcher's web view loads the H5 address with a token and
 * receives the jsBridge script once the page finishes. getAppInfo resolves with the version code,
 * model and device id.
 */
package com.evmedex.finance

import app.config.AppConfig
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var page: Page

    @After fun close() = page.close()

    @Test
    fun launcherLoadsTheH5UrlWithTokenAndInjectsTheBridgeWhenThePageFinishes() {
        page = Page.open()
        // Read before finished(), so the bridge injection checked below can only come from
        // finishing the page.
        val url = page.shadow.lastLoadedUrl
        assertTrue(url, url.startsWith(AppConfig.h5BaseUrl) && url.contains("token="))
        page.finished()
        assertTrue(page.scripts().joinToString().contains("jsBridge"))
    }

    @Test
    fun getAppInfoAnswersVersionCodeModelAndDeviceId() {
        page = Page.open().finished()
        page.call("getAppInfo", null, "c1")
        val answer = page.answer("c1")
        assertTrue(answer, answer.contains("window.jsResolve(\"c1\"") &&
            listOf("versionCode", "model", "deviceId").all { answer.contains(it) })
    }
}
