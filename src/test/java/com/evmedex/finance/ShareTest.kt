/*
 * Robolectric tests that drive the page's share, shareWebPage, shareMiniProgram, wxAuth and qxAuth
 * calls, then check what reaches WeChat, WeWork or the system chooser and what the page is
 * answered. The WeChat object installs a WeChat package the SDK accepts. It reads the next intent
 * started towards a package and delivers a response through the app's entry activity. WeWork
 * replies by broadcasting to the reply schema named in the request. Each test goes page.call, then
 * reading the request, then sending the reply, then page.answer, and resolved and rejected match
 * the exact jsResolve or jsReject script text for one callback id.
 */
package com.evmedex.finance

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import app.helper.WeWorkAuth
import app.helper.WxShareHelper
import com.evmedex.finance.view.App
import com.rallevik.app.WXEntryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import app.net.service.ServiceProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.tencent.mm.opensdk.channel.a.a as MMessageUtil

/** The WeChat app as the open SDK sees it on the device: its package, and the answers it sends back. */
private object WeChat {
    /**
     * Package name the SDK looks up. install and the deletePackage case in failuresAnswerThePage
     * both use it, and request filters started intents by it unless told otherwise.
     */
    const val PKG = "com.tencent.mm"
    /**
     * One value is used in the package metadata, in every answer's extras and in the checksum, so
     * changing it here changes all three together.
     */
    private const val SDK_VERSION = 638058496
    /**
     * A getter rather than a stored value, because each test gets a new Application and a stored
     * one would keep pointing at an earlier test's.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Installs WeChat with the signature the SDK checks and the open-SDK version it reads. */
    fun install() {
        // Reads the SDK's own expected signature by reflection, so the installed package matches
        // whatever the bundled SDK checks without copying the value into the test.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = PKG
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply {
                packageName = PKG
                // The open-SDK version is read from this metadata key on the application info of
                // the installed WeChat package.
                metaData = Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", SDK_VERSION) }
            }
        })
    }

    /** The next activity intent started towards app [pkg] (WeChat by default), waiting up to [ms]. */
    fun request(page: Page, pkg: String = PKG, ms: Long = 10_000): Intent? {
        // Held outside the lambda because the idle predicate can only return a Boolean.
        var found: Intent? = null
        page.idle(ms) {
            // nextStartedActivity removes each intent it returns, so this drains the queue until a
            // match or null, and intents for other packages are lost along the way. Explicit
            // intents are matched by their component's package and implicit ones by their package
            // field.
            generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { (it.component?.packageName ?: it.`package`) == pkg }?.let { found = it }
            // True as soon as a match has been seen, which is what tells page.idle it can stop
            // before ms runs out.
            found != null
        }
        // Null when no matching intent started within ms. The wxAuth-without-WeChat case relies on
        // this with a 500 ms wait.
        return found
    }

    /** The SendMessageToWX request WeChat got. */
    fun message(page: Page) = SendMessageToWX.Req().apply { fromBundle(request(page)!!.extras) }

    /** Delivers [resp] to the app's entry activity as WeChat does, and gives the activity. */
    fun answer(resp: BaseResp): WXEntryActivity {
        // The content, SDK version and package below also go into the checksum, so any of them
        // changed here must stay the same as the arguments passed to the checksum call.
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        // Addresses the wxapi.WXEntryActivity name under the app's own package, where the WeChat
        // SDK delivers responses. The manifest may declare that name as an alias.
        val intent = Intent().setClassName(app, "${app.packageName}.wxapi.WXEntryActivity")
            .putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", SDK_VERSION)
            .putExtra("_mmessage_appPackage", PKG)
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_checksum", MMessageUtil.a(content, SDK_VERSION, PKG))
        // Resolving through the package manager follows an alias to its targetActivity, so the
        // real class is built. The !! fails if the manifest has no such entry.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // asSubclass throws if the resolved class is not a WXEntryActivity, and it gives the typed
        // class that the return value needs.
        val cls = Class.forName(target.targetActivity ?: target.name).asSubclass(WXEntryActivity::class.java)
        // setup drives the activity through create, start and resume, so any handling it does in
        // those callbacks is complete before tests read page.answer or isFinishing.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}

/** The WeWork app: what the app sent it, and its answer (a broadcast to the app's schema, as the SDK listens). */
private object WeWork {
    /**
     * WeWork's package, passed to WeChat.request to pick the intents that were sent to WeWork.
     */
    const val PKG = "com.tencent.wework"

    /**
     * The reply goes to the action named in the request's replySchema extra and echoes its
     * transaction, which ties the reply to the pending request.
     */
    fun answer(request: Intent, extras: Bundle) = WeChat.app.sendBroadcast(
        Intent(request.getStringExtra("replySchema")).putExtras(extras)
            .putExtra("transaction", request.getStringExtra("transaction"))
    )
}

/** A small real PNG. */
private fun png(): ByteArray = java.io.ByteArrayOutputStream().also {
    // Encodes a blank 40 by 30 RGB image, so decoding and thumbnail code get a real PNG. Tests
    // compare the bytes of two separate calls with toList.
    javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
}.toByteArray()

/**
 * Matches the exact script text with both arguments quoted, so the value is compared as a string:
 * resolved(a, "c1", "true") needs window.jsResolve("c1", "true").
 */
private fun resolved(answer: String, cb: String, value: String) =
    answer.contains("window.jsResolve(\"$cb\", \"$value\")")

/**
 * The same match for window.jsReject, where the value is whatever message or false the code
 * rejected with.
 */
private fun rejected(answer: String, cb: String, value: String) =
    answer.contains("window.jsReject(\"$cb\", \"$value\")")

/**
 * Each test gets a new Application, as a new process would, but the app's process-wide handles outlive it here:
 * forgets FileProvider's roots (this test's folders differ), points the WeChat SDK handle at this Application,
 * rebuilds the WeWork one, and starts as a fresh process (freshProcess).
 */
private fun freshSdkHandles(app: Application) {
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        .get(null) as HashMap<*, *>).clear()
    // Called before the SDK handles are re-pointed, so the reset below applies to the state this
    // call leaves.
    freshProcess()
    val wx = WxShareHelper.wxApi
    // The context field may be declared on a superclass of the handle's class, so the loop climbs
    // until some class declares it.
    var c: Class<*> = wx.javaClass
    while (c.declaredFields.none { it.name == "context" }) c = c.superclass
    // Points the shared WeChat handle at this test's Application, so its package lookups and
    // started activities use the current Robolectric environment.
    c.getDeclaredField("context").apply { isAccessible = true }.set(wx, app)
    // wwApi is a by-lazy property whose delegate lives in the static wwApi$delegate field.
    // Resetting that delegate makes the next read build the WeWork handle again.
    val lazy = WeWorkAuth::class.java.getDeclaredField("wwApi\$delegate").apply { isAccessible = true }.get(null)
    // Kotlin's lazy delegate marks a value that has not been computed yet with
    // UNINITIALIZED_VALUE, so storing it here makes the next access compute again.
    val unset = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
    lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, unset)
    // The lazy delegate clears its initializer after the first use, so a new initializer is put
    // back or the next read would have nothing to run.
    lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }
        .set(lazy, Class.forName("app.helper.WeWorkAuth\$WeWorkApiInitializer").getDeclaredField("INSTANCE")
            .apply { isAccessible = true }.get(null))
}

/**
 * The WeChat tests install WeChat first. The WeWork tests and the system chooser test run without
 * any install.
 */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private lateinit var page: Page
    /**
     * A getter, so URLs are always built from the current ServiceProvider.baseUrl plus the key
     * used in page.api.files.
     */
    private val base get() = ServiceProvider.baseUrl
    private val app get() = WeChat.app

    @Before fun open() {
        page = Page.open().finished()
        freshSdkHandles(app)
    }

    @After fun close() = page.close()

    /**
     * Reads a content URI through the resolver, as a receiving app would. The list lets
     * assertEquals compare contents instead of array identity.
     */
    private fun bytes(uri: android.net.Uri) = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }.toList()

    @Test
    fun shareTextToWeChatSessionSendsTheTextAndAnswersTrueOnWeChatsOk() {
        // Without this the SDK finds no WeChat and the share is refused, as case f5 in
        // failuresAnswerThePage shows.
        WeChat.install()
        page.call("share", JSONObject().put("category", "wxSession").put("contentType", "text")
            .put("title", "T").put("msg", "hello"), "c1")
        // Waits up to request's default 10 s for the intent and rebuilds the Req from its extras.
        // It fails with a null pointer if nothing was sent.
        val req = WeChat.message(page)
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals("hello", (req.message.mediaObject as WXTextObject).text)
        // errCode 0 with the request's own transaction is the success reply, and it resolves the
        // page with true.
        WeChat.answer(SendMessageToWX.Resp().apply { errCode = 0; transaction = req.transaction })
        val answer = page.answer("c1")
        assertTrue(answer, resolved(answer, "c1", "true"))
    }

    @Test
    fun shareImageToWeChatTimelineDownloadsItAndMakesTheThumbnail() {
        WeChat.install()
        // Two files, so the image and its thumbnail each come from a separate download.
        page.api.files["img/p.png"] = png()
        page.api.files["img/t.png"] = png()
        page.call("share", JSONObject().put("category", "wxTimeline").put("contentType", "image").put("title", "T")
            .put("images", JSONArray().put(base + "img/p.png")).put("thumbData", base + "img/t.png"), "c1")
        val req = WeChat.message(page)
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
        val image = req.message.mediaObject as WXImageObject
        // imagePath is a content URI, and reading it back gives exactly the downloaded PNG bytes.
        assertEquals(png().toList(), bytes(android.net.Uri.parse(image.imagePath)))
        assertTrue(req.message.thumbData.isNotEmpty())
        // A user cancel is a non-zero errCode, and it rejects the page with false.
        WeChat.answer(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; transaction = req.transaction })
        val answer = page.answer("c1")
        assertTrue(answer, rejected(answer, "c1", "false"))
    }

    @Test
    fun shareVideoToWeChatTimelineSendsTheVideoUrl() {
        WeChat.install()
        // The video URL goes in images and has no entry in page.api.files. The same string reaches
        // videoUrl unchanged.
        page.call("share", JSONObject().put("category", "wxTimeline").put("contentType", "video").put("title", "V")
            .put("images", JSONArray().put("https://example.com/v.mp4")), "c1")
        val req = WeChat.message(page)
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
        assertEquals("https://example.com/v.mp4", (req.message.mediaObject as WXVideoObject).videoUrl)
        WeChat.answer(SendMessageToWX.Resp().apply { errCode = 0; transaction = req.transaction })
        assertTrue(resolved(page.answer("c1"), "c1", "true"))
    }

    @Test
    fun shareFileToWeWorkSendsTheDownloadedFileAndAnswersWeWorksResult() {
        // No WeChat.install here, so this test shows that the WeWork path does not depend on
        // WeChat being present.
        page.api.files["doc/a.pdf"] = byteArrayOf(7, 8, 9)
        page.call("share", JSONObject().put("category", "wxworkSession").put("contentType", "file")
            .put("images", JSONArray().put(base + "doc/a.pdf")), "c1")
        val sent = WeChat.request(page, WeWork.PKG)!!
        // filePath is a plain file path that the test can read, and it holds the downloaded bytes
        // 7, 8, 9.
        assertEquals(listOf<Byte>(7, 8, 9), java.io.File(sent.getStringExtra("filePath")!!).readBytes().toList())
        assertEquals(app.packageName, sent.getStringExtra("appPkg"))
        // errCode 0 in the broadcast resolves the page with true.
        WeWork.answer(sent, Bundle().apply { putInt("errCode", 0) })
        val answer = page.answer("c1")
        assertTrue(answer, resolved(answer, "c1", "true"))
    }

    @Test
    fun shareImagesToTheSystemChooserDownloadsThemAndStreamsTheirUris() {
        page.api.files["img/a.png"] = byteArrayOf(1, 2, 3)
        page.api.files["img/b.png"] = byteArrayOf(4, 5, 6)
        page.call("share", JSONObject().put("category", "system").put("contentType", "image").put("msg", "look")
            .put("images", JSONArray().put(base + "img/a.png").put(base + "img/b.png")), "c2")
        // No other app replies for the system target. The page is already resolved with true when
        // the chooser intent is checked.
        val answer = page.answer("c2")
        assertTrue(answer, resolved(answer, "c2", "true"))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real ACTION_SEND_MULTIPLE intent in EXTRA_INTENT, with msg as
        // EXTRA_TEXT.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT))
        // Stream URIs keep the order of the images array: a.png first, then b.png.
        @Suppress("DEPRECATION")
        val uris = send.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf<Byte>(1, 2, 3), bytes(uris[0]))
        assertEquals(listOf<Byte>(4, 5, 6), bytes(uris[1]))
    }

    @Test
    fun shareWebPageSendsTheWebPageCardToWeChat() {
        WeChat.install()
        // shareWebPage takes no contentType. Its title and desc become the message's title and
        // description.
        page.call("shareWebPage", JSONObject().put("category", "wxSession").put("title", "News").put("desc", "D")
            .put("url", "https://example.com/n"), "c3")
        val req = WeChat.message(page)
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals("News", req.message.title)
        assertEquals("D", req.message.description)
        assertEquals("https://example.com/n", (req.message.mediaObject as WXWebpageObject).webpageUrl)
        WeChat.answer(SendMessageToWX.Resp().apply { errCode = 0; transaction = req.transaction })
        assertTrue(resolved(page.answer("c3"), "c3", "true"))
    }

    @Test
    fun shareMiniProgramSendsTheMiniProgramCardToWeChat() {
        WeChat.install()
        // miniprogramType 2 goes into the card unchanged.
        page.call("shareMiniProgram", JSONObject().put("category", "wxSession").put("title", "Mini").put("desc", "D")
            .put("webpageUrl", "https://example.com/m").put("userName", "gh_1").put("path", "pages/a").put("miniprogramType", 2), "c4")
        val req = WeChat.message(page)
        val card = req.message.mediaObject as WXMiniProgramObject
        assertEquals(listOf("https://example.com/m", 2), listOf(card.webpageUrl, card.miniprogramType))
        // Only prefixes are checked, so the code may append to userName or path. The WeWork test
        // below expects gh_1 to become gh_1@app.
        assertTrue(card.userName + card.path, card.userName.startsWith("gh_1") && card.path.startsWith("pages/a"))
        WeChat.answer(SendMessageToWX.Resp().apply { errCode = 0; transaction = req.transaction })
        assertTrue(resolved(page.answer("c4"), "c4", "true"))
    }

    @Test
    fun shareMiniProgramToWeWorkSendsTheCardWithTheDownloadedPicture() {
        page.api.files["img/m.png"] = png()
        // There is no webpageUrl here. The picture named by thumbData is downloaded and sent as
        // hdImageData.
        page.call("shareMiniProgram", JSONObject().put("category", "wxworkSession").put("title", "Mini")
            .put("userName", "gh_1").put("path", "pages/a").put("thumbData", base + "img/m.png"), "c4")
        val sent = WeChat.request(page, WeWork.PKG)!!
        assertEquals("gh_1@app", sent.getStringExtra("username"))
        assertEquals(png().toList(), sent.getByteArrayExtra("hdImageData")!!.toList())
        WeWork.answer(sent, Bundle().apply { putInt("errCode", 0) })
        assertTrue(resolved(page.answer("c4"), "c4", "true"))
    }

    @Test
    fun wxAuthSendsSendAuthAndGivesThePageWeChatsCode() {
        WeChat.install()
        // wxAuth takes no parameters, so null is passed.
        page.call("wxAuth", null, "a1")
        // The auth request travels as extras of the started intent, which rebuild a SendAuth.Req.
        val req = SendAuth.Req().apply { fromBundle(WeChat.request(page)!!.extras) }
        assertEquals("snsapi_userinfo", req.scope)
        // The reply repeats the request's state, and its code CODE42 is exactly what the page is
        // resolved with.
        val entry = WeChat.answer(SendAuth.Resp().apply { errCode = 0; code = "CODE42"; state = req.state })
        assertTrue(resolved(page.answer("a1"), "a1", "CODE42"))
        // The entry activity finishes itself once it has handled the reply.
        assertTrue(entry.isFinishing)
    }

    @Test
    fun qxAuthSendsTheWeWorkAuthRequestAndGivesThePageTheCode() {
        page.call("qxAuth", null, "q1")
        val sent = WeChat.request(page, WeWork.PKG)!!
        // The request to WeWork carries the configured corp id in its appId extra.
        assertEquals("YOUR_WEWORK_CORP_ID", sent.getStringExtra("appId"))
        // errCode 0 together with a code resolves the page with that code, here QX7.
        WeWork.answer(sent, Bundle().apply { putInt("errCode", 0); putString("code", "QX7") })
        assertTrue(resolved(page.answer("q1"), "q1", "QX7"))
    }

    @Test
    fun failuresAnswerThePage() {
        // WeChat says the user refused the sign-in: its message goes to the page.
        WeChat.install()
        // The cases run in sequence on one page, each with its own callback id, so their answers
        // can be told apart.
        page.call("wxAuth", null, "f1")
        val auth = SendAuth.Req().apply { fromBundle(WeChat.request(page)!!.extras) }
        // ERR_AUTH_DENIED together with errStr rejects the page with errStr's text.
        WeChat.answer(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED; errStr = "denied"; state = auth.state })
        assertTrue(rejected(page.answer("f1"), "f1", "denied"))
        // WeWork sign-in cancelled.
        page.call("qxAuth", null, "f2")
        // errCode 1 arrives with no message in the broadcast, so the page is rejected with the
        // code's own fixed text.
        WeWork.answer(WeChat.request(page, WeWork.PKG)!!, Bundle().apply { putInt("errCode", 1) })
        assertTrue(rejected(page.answer("f2"), "f2", "企业微信登录被取消"))
        // A file cannot go to a WeChat chat; an unknown target is refused.
        page.call("share", JSONObject().put("category", "wxSession").put("contentType", "file"), "f3")
        // A file to a WeChat chat is rejected with false.
        assertTrue(rejected(page.answer("f3"), "f3", "false"))
        page.call("share", JSONObject().put("category", "mail").put("contentType", "text"), "f4")
        // An unknown category such as mail is rejected with false.
        assertTrue(rejected(page.answer("f4"), "f4", "false"))
        // A web page card whose thumbnail can't be loaded is not sent: the page gets false.
        page.call("shareWebPage", JSONObject().put("category", "wxSession").put("title", "News")
            .put("url", "https://example.com/n").put("thumbData", base + "img/none.png"), "f7")
        // img/none.png is not in page.api.files, so loading the thumbnail fails and the card is
        // rejected with false.
        assertTrue(rejected(page.answer("f7"), "f7", "false"))
        // WeChat gone: the share is not sent and the page gets false.
        shadowOf(app.packageManager).deletePackage(WeChat.PKG)
        // WeChat was removed just before this call, after every case that needs it, so this share
        // sees WeChat as absent.
        page.call("share", JSONObject().put("category", "wxSession").put("contentType", "text").put("msg", "x"), "f5")
        assertTrue(rejected(page.answer("f5"), "f5", "false"))
        // Sign-in with WeChat gone: nothing is sent, and the code's answer (false, no message) writes nothing.
        page.call("wxAuth", null, "f6")
        // A 500 ms wait keeps this negative check short. Nothing is started towards WeChat.
        assertEquals(null, WeChat.request(page, ms = 500))
        // Unlike f5, no script names f6 at all, so neither a resolve nor a reject was written.
        assertTrue(page.scripts().none { it.contains("\"f6\"") })
    }
}
