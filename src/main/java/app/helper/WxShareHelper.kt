/*
 * Sends share requests to WeChat through a lazily created IWXAPI and reports success or failure to
 * the caller's callback. share runs on the app scope's IO dispatcher. It stores a callback in
 * pendingCallbacks under a transaction id, builds a message whose JPEG thumbnail is shrunk toward
 * 30 KB, and sends it. The stored entry turns a BaseResp into the caller's boolean. Thumbnails
 * come from Glide for network paths, or from the app logo, which is decoded once and cached.
 */
package app.helper

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.kit.android.ext.toByteArray
import app.context.AppContextHolder
import app.logging.CallStackLogger
import app.util.isNetUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.rallevik.app.R
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.evmedex.finance.view.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@SuppressLint("UnspecifiedRegisterReceiverFlag")
object WxShareHelper {
    /**
     * This is created on first access. The API is registered with the app id and a receiver for
     * the refresh broadcast is registered on the application context, so both happen once per
     * process.
     */
    val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(
            AppContextHolder.getApplication(),
            "YOUR_WECHAT_APP_ID",
            true
        ).apply {
            registerApp("YOUR_WECHAT_APP_ID")
            AppContextHolder.getApplication().registerReceiver(WxRegisterReceiver(this), IntentFilter(
                "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"
            ))
        }
    }
    /**
     * Entries are keyed by the request's transaction string. share removes an entry itself only
     * when sendReq returns false.
     */
    val pendingCallbacks = ConcurrentHashMap<String, (BaseResp) -> Unit>()

    /**
     * Glide scales and center-crops the image to 300x300. The JPEG loop then tries quality 80, 70
     * and so on down to 10 until the bytes fit in 30 KB. If even quality 10 is too large, quality
     * drops to 0, the loop ends and the quality-10 bytes are returned.
     */
    private suspend fun loadThumbnail(path: String): ByteArray {
        val bitmap = suspendCoroutine<Bitmap> { cont ->
            Glide.with(AppContextHolder.getApplication())
                .asBitmap()
                .override(300,300)
                .centerCrop()
                .load(path)
                .into(
                    object: CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            bitmap: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            cont.resume(bitmap)
                        }
                        override fun onLoadCleared(placeholder: Drawable?) {
                            // The bitmap is not held by this target
                        }
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // A load failure resumes with an IOException, which the catch in share
                            // turns into callback(false).
                            cont.resumeWithException(IOException("缩略图加载失败: $path"))
                        }
                    }
                )
        }
        var quality = 80
        var compressed: ByteArray
        do {
            compressed = bitmap.toByteArray(Bitmap.CompressFormat.JPEG, quality)
            if (compressed.size <= 30 * 1024) break
            quality -= 10
        } while (quality > 0)
        return compressed
    }

    /**
     * This is built on first access and reused. inSampleSize 2 decodes the logo at half width and
     * height, and the bitmap is recycled after compression because only the bytes are kept.
     */
    private val defaultThumbnail: ByteArray by lazy {
        val resource = AppContextHolder.getApplication().resources
        val options = BitmapFactory.Options().apply {
            inSampleSize = 2  // 降低解码尺寸
        }
        val bitmap = BitmapFactory.decodeResource(resource, R.drawable.logo, options)
        // 从质量 80 开始逐步降低，直到不超过 30KB
        var quality = 80
        var compressed: ByteArray
        do {
            compressed = bitmap.toByteArray(Bitmap.CompressFormat.JPEG, quality)
            if (compressed.size <= 30 * 1024) break
            quality -= 10
        } while (quality > 0)
        bitmap.recycle()
        // The logged quality is 80 when the first pass already fits, and 0 when even quality 10
        // did not fit.
        CallStackLogger.log(compressed.size, quality)
        return@lazy compressed
    }

    fun share(title: String?, description: String?, timeline: Boolean, path: String?, callback: (success: Boolean) -> Unit, mediaMaker: () -> WXMediaMessage.IMediaObject) {
        App.appScope.launch(Dispatchers.IO) {
            try {
                val transactionId = System.currentTimeMillis().toString()
                // The entry is stored before sendReq, so it exists by the time a reply can come
                // back. Only ERR_OK counts as success.
                pendingCallbacks[transactionId] = { resp ->
                    callback(resp.errCode == BaseResp.ErrCode.ERR_OK)
                }
                val msg = WXMediaMessage().apply {
                    this.title = title
                    this.description = description
                    this.mediaObject = mediaMaker()
                    // Falls back to the bundled logo thumbnail when path is null or the isNetUrl check
                    // fails.
                    this.thumbData = if (path != null && path.isNetUrl) loadThumbnail(path) else defaultThumbnail
                }
                val req = SendMessageToWX.Req().apply {
                    message = msg
                    // When timeline is true the message goes to the timeline scene; otherwise it
                    // goes to a chat session.
                    scene = if(timeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                    // The same string used as the pendingCallbacks key travels with the request,
                    // so a reply carrying it can find its entry.
                    transaction = transactionId
                }
                // When the request is not handed off, the entry is dropped and failure is reported
                // at once.
                if (!wxApi.sendReq(req)) { pendingCallbacks.remove(transactionId); callback(false) }
            } catch (e: Throwable) {
                // Any error, including a thumbnail load failure, reports failure, and the callback
                // runs on the IO dispatcher here.
                callback(false)
            }
        }
    }
}
