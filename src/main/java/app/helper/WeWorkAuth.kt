/*
 * Wraps one shared WWAPI client for login authorization and media sharing. The client is created
 * lazily on first use and registered with the app schema inside the initializer, so registration
 * precedes every sendMessage. authorize suspends until the SDK's response handler maps an auth
 * response to an AuthResult, and an exception while sending resumes with Denied. shareMedia stamps
 * the app's package, name and ids onto the media object, then sends it with a handler that wraps
 * the callback.
 */
package app.helper

import android.app.Application
import app.context.AppContextHolder
import com.rallevik.app.R
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.IWWAPIEventHandler
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWAuthMessage
import com.tencent.wework.api.model.WWMediaMessage
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object WeWorkAuth {

    private object WeWorkApiInitializer : () -> IWWAPI {
        override fun invoke(): IWWAPI {
            return WWAPIFactory.createWWAPI(AppContextHolder.getApplication()).apply {
                registerApp("YOUR_WEWORK_SCHEMA")
            }
        }
    }

    @JvmStatic
    private val wwApi: IWWAPI by lazy(WeWorkApiInitializer)

    @JvmStatic
    suspend fun authorize(): AuthResult = suspendCoroutine { continuation ->
        try {
            val req = WWAuthMessage.Req()
            req.sch = "YOUR_WEWORK_SCHEMA"
            req.appId = "YOUR_WEWORK_CORP_ID"
            req.agentId = "YOUR_WEWORK_AGENT_ID"
            wwApi.sendMessage(req, object : IWWAPIEventHandler {
                override fun handleResp(message: BaseMessage) {
                    // Only auth responses resume the coroutine, and responses of any other type
                    // are passed over.
                    if (message is WWAuthMessage.Resp) {
                        // An errCode of 0 yields Success carrying the response's code. A 1 yields
                        // Cancelled, a 5 yields Failed, and any other value yields Denied.
                        when (message.errCode) {
                            0 -> {
                                continuation.resume(AuthResult.Success(message.code))
                            }
                            1 -> {
                                continuation.resume(AuthResult.Cancelled)
                            }
                            5 -> {
                                continuation.resume(AuthResult.Failed)
                            }
                            else -> {
                                continuation.resume(AuthResult.Denied)
                            }
                        }
                    }
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()

            continuation.resume(AuthResult.Denied)
        }
    }

    @JvmStatic
    fun <T : WWMediaMessage.WWMediaObject> shareMedia(
        mediaObject: T,
        callback: (Boolean) -> Unit
    ) {
        val application: Application = AppContextHolder.getApplication()

        // This changes the caller's media object in place before it is sent.
        mediaObject.run {
            appPkg = application.packageName
            appName = application.getString(R.string.app_name)
            appId = "YOUR_WEWORK_CORP_ID"
            agentId = "YOUR_WEWORK_AGENT_ID"
        }

        wwApi.sendMessage(mediaObject, WeworkRespHandler(callback))
    }
}
