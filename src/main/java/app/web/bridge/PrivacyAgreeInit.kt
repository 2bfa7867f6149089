/*
 * Runs app-wide setup once the page reports privacy consent with params equal to 1. In order it
 * installs the crash handler, posts a main-looper runner, initialises UMConfigure, registers push
 * and configures the image cache.
 */
package app.web.bridge

import android.os.Build
import android.os.Handler
import android.os.Looper
import app.context.AppContextHolder
import app.context.AppInfoUtils
import app.context.Reflection
import app.crash.CrashHandler
import app.crash.MainLooperRunner
import app.helper.UPushRegisterHandler
import app.logging.CallStackLogger
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.evmedex.finance.helper.UMengHelper
import com.evmedex.finance.view.App
import image.cache.ImageCacheHolder
import app.camera.CacheConfigurer

class PrivacyAgreeInit(private val receiver: JsBridgeManager) : (Any?, String?) -> Any? {
    override operator fun invoke(params: Any?, callbackId: String?): Any? {
        val param = params as? Int
        // A non-Int or any other number leaves everything uninitialised.
        if (param != 1) return null

        // Without the App instance nothing runs, since the SDK calls need it.
        val app = App.instance ?: return null

        // Installed before the SDK setup below, so exceptions thrown during that setup reach
        // CrashHandler.
        CrashHandler.run {
            logcatEnabled = CallStackLogger.debugEnabled
            logPrinter = null
            defaultHandlerEnabled = false
            Thread.setDefaultUncaughtExceptionHandler(this)
        }

        Handler(Looper.getMainLooper()).post(MainLooperRunner.INSTANCE)

        // preInit runs before setLogEnabled and init, with the same key and channel.
        UMConfigure.preInit(
            app,
            "YOUR_UMENG_APP_KEY",
            "Channel"
        )
        UMConfigure.setLogEnabled(AppInfoUtils.isDebuggable)
        UMConfigure.init(
            app,
            "YOUR_UMENG_APP_KEY",
            "Channel",
            UMConfigure.DEVICE_TYPE_PHONE,
            "YOUR_UMENG_MESSAGE_SECRET"
        )
        val mPushAgent = PushAgent.getInstance(AppContextHolder.getApplication())
        // Set before register, so the push agent already routes its intents to UMPushService.
        mPushAgent.pushIntentServiceClass = UMengHelper.UMPushService::class.java
        mPushAgent.register(UPushRegisterHandler())
        // 品牌为 OPPO 时，通过反射将 Build.BRAND 改为 _OPPO_
        if ("OPPO".equals(Build.BRAND, ignoreCase = true)) {
            Reflection.FACTORY.wrap(Build::class.java)
                .setField("BRAND", "_OPPO_")
        }

        ImageCacheHolder.configureCache(CacheConfigurer)

        // The JS side always gets null, whether setup ran or not.
        return null
    }
}
