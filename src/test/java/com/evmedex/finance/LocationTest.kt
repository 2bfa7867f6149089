package com.evmedex.finance

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import app.net.service.ServiceProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import app.context.AppContextHolder
import app.location.Location
import app.location.LocationDatabase
import app.location.LocationHelper
import com.evmedex.finance.helper.UMengHelper
import com.evmedex.finance.location.LocationMgr
import device.session.UserSession
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 17, 18, 36: updateToken, getLocation, location collection into Room and batch upload. */
@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val pages = mutableListOf<Page>()
    private val dao get() = LocationDatabase.get(RuntimeEnvironment.getApplication()).locationDao()
    private val batch = "ops/userLocationCollection/saveBatch"

    @Before fun reset() {
        freshProcess()
        UserSession.accessToken = ""
        LocationMgr.started = false
        UMengHelper.deviceToken = null
        LocationDatabase.get(RuntimeEnvironment.getApplication()).openHelper.writableDatabase.execSQL("DELETE FROM Location")
    }

    @After fun close() = pages.forEach { it.close() }

    private fun open() = Page.open().also { pages += it }

    @Test
    fun updateTokenKeepsItAddsItToUrlsReportsToTheApiAndStartsCollectionOnce() {
        device(granted = true, fix = 31.23 to 121.47)
        UMengHelper.deviceToken = "dev-9"
        val page = open().finished()
        val api = Recorder().also { ServiceProvider.baseUrl = it.start() }
        page.call("updateToken", "user-token-9", "u1")
        page.idle(10_000) { api.got.map { it.first }.containsAll(listOf(batch, "product/userAttribute/device")) }
        assertEquals("user-token-9", UserSession.accessToken)
        // the device token is reported again, now for this user (the API knows the user by the token header)
        assertEquals("user-token-9" to "dev-9", api.got.single { it.first == "product/userAttribute/device" }
            .let { it.second to JSONObject(it.third).getString("deviceToken") })
        assertTrue(LocationMgr.started)
        page.call("updateToken", "user-token-9", "u2")
        page.idle(1000)
        assertEquals(1, api.got.count { it.first == batch })
        assertEquals(1, rows().size)
        api.stop()
        val next = open()
        assertTrue(next.shadow.lastLoadedUrl, next.shadow.lastLoadedUrl.contains("token=user-token-9"))
    }

    @Test
    fun getLocationAnswersTheDevicesLatitudeAndLongitude() {
        device(granted = true, fix = 22.54 to 114.06)
        val page = open().finished()
        page.call("getLocation", null, "g1")
        assertEquals("window.jsResolve && window.jsResolve(\"g1\", {\"latitude\":22.54,\"longitude\":114.06});", page.answer("g1"))
    }

    @Test
    fun inTheForegroundWithATokenLocationsAreStoredSentInOneBatchAndMarkedSent() {
        device(granted = true, fix = 39.9 to 116.4)
        runBlocking { dao.insert(Location(null, 30.0, 120.0, System.currentTimeMillis() - 60_000, 0, 0)) }
        UserSession.accessToken = "user-token-36"
        val page = open()
        page.idle(10_000) { runBlocking { dao.getAll().isEmpty() } }
        val sent = JSONArray(page.api.received.single { it.first == batch }.second)
        assertEquals(listOf(30.0 to 120.0, 39.9 to 116.4),
            (0 until sent.length()).map { sent.getJSONObject(it).let { o -> o.getDouble("latitude") to o.getDouble("longitude") } })
        assertEquals(listOf(1, 1), rows().map { it.upload })
    }

    // rules and error paths

    @Test
    fun getLocationFailsWhenPermissionIsRefusedOrNoLocationComes() {
        device(granted = false, fix = 1.0 to 2.0)
        val page = open().finished()
        page.call("getLocation", null, "d1")
        page.idle(5000) { shadowOf(page.activity).lastRequestedPermission != null }
        val request = shadowOf(page.activity).lastRequestedPermission
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { -1 })
        assertEquals("window.jsReject && window.jsReject(\"d1\", \"定位失败\");", page.answer("d1"))

        // GPS on but no fix comes: the request ends after its 5 s timeout
        device(granted = true, fix = null)
        page.call("getLocation", null, "d2")
        page.idle(5000) { managers().any { it.getLocationUpdateListeners().isNotEmpty() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals("window.jsReject && window.jsReject(\"d2\", \"定位失败\");", page.answer("d2"))
    }

    @Test
    fun withoutATokenNothingIsCollected() {
        device(granted = true, fix = 39.9 to 116.4)
        val page = open().finished()
        page.idle(1000)
        assertEquals(false, LocationMgr.started)
        assertTrue(rows().isEmpty() && page.api.received.none { it.first == batch })
    }

    private fun rows(): List<Location> = LocationDatabase.get(RuntimeEnvironment.getApplication()).openHelper.readableDatabase
        .query("SELECT latitude, longitude, upload FROM Location").use { c ->
            generateSequence { if (c.moveToNext()) Location(null, c.getDouble(0), c.getDouble(1), 0, c.getInt(2), 0) else null }.toList()
        }

    /**
     * The device Robolectric gives: location permission granted or not, GPS on, with a fix at [fix] (lat to lon)
     * or none. Set on every Application the app's singletons hold (each test has a new one).
     */
    private fun device(granted: Boolean, fix: Pair<Double, Double>?) {
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        for (app in apps()) if (granted) shadowOf(app).grantPermissions(*perms) else shadowOf(app).denyPermissions(*perms)
        for (manager in managers()) {
            manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
            manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix?.let { (lat, lon) ->
                android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() }
            })
        }
    }

    private fun apps() = listOf(RuntimeEnvironment.getApplication(), AppContextHolder.application, amapContext().applicationContext)
        .map { it as Application }.distinct()

    private fun managers() = apps().map { shadowOf(it.getSystemService(Context.LOCATION_SERVICE) as LocationManager) }

    /** The context of the AMap client LocationHelper keeps (made once per process, from the first Application). */
    private fun amapContext(): Context {
        val delegate = LocationHelper::class.java.getDeclaredField("amapClient\$delegate").apply { isAccessible = true }
        val client = (delegate.get(null) as Lazy<*>).value!!
        return client.javaClass.getDeclaredField("context").apply { isAccessible = true }.get(client) as Context
    }
}

/** An API stand-in that also keeps the `token` header: (path, token header, body) of each request. */
class Recorder {
    val got: MutableList<Triple<String, String?, String>> = CopyOnWriteArrayList()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    fun start(): String {
        http.createContext("/") { ex ->
            got += Triple(ex.requestURI.path.removePrefix("/"), ex.requestHeaders.getFirst("token"), ex.requestBody.readBytes().decodeToString())
            val bytes = """{"code":0,"errorMsg":null,"message":"ok"}""".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        http.start()
        return "http://127.0.0.1:${http.address.port}/"
    }

    fun stop() = http.stop(0)
}
