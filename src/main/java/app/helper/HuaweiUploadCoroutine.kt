/*
 * Uploads a byte array as a publicly readable object to the bucket named by HuaWeiOBSHelper
 * through the OBS SDK, and returns the object's URL. HuaweiUploadCoroutine builds the client
 * configuration and a client that is closed when the upload returns or throws. It then hands the
 * client to HuaweiPutObjectAction, which builds the request, runs it synchronously and picks the
 * URL.
 */
package app.helper

import com.jamesmurty.utils.BaseXMLBuilder
import app.logging.CallStackLogger
import com.obs.services.ObsClient
import com.obs.services.ObsConfiguration
import com.obs.services.internal.utils.RestUtils
import com.obs.services.model.AccessControlList
import com.obs.services.model.ObjectMetadata
import com.obs.services.model.PutObjectRequest
import java.io.ByteArrayInputStream
import kotlinx.coroutines.CoroutineScope

class HuaweiUploadCoroutine(
    private val data: ByteArray,
    private val objectName: String,
    private val progressListener: ((Int) -> Unit)?
) {
    suspend operator fun invoke(scope: CoroutineScope): String {
        val putObjectAction = HuaweiPutObjectAction(data, objectName, progressListener, scope)
        BaseXMLBuilder.failIfExternalEntityParsingCannotBeConfigured = false
        val obsConf = ObsConfiguration().apply {
            endPoint = HuaWeiOBSHelper.endPoint
            // Both timeouts are 300000 ms, which is five minutes.
            socketTimeout = 300000
            connectionTimeout = 300000
        }

        ObsClient(HuaWeiOBSHelper.accessKey, HuaWeiOBSHelper.secretKey, obsConf).use { client ->

            return putObjectAction(client)
        }
    }

    private class HuaweiPutObjectAction(
        private val data: ByteArray,
        private val objectName: String,
        private val progressListener: ((Int) -> Unit)?,
        private val scope: CoroutineScope
    ) {
        operator fun invoke(client: ObsClient): String {
            ByteArrayInputStream(data).use { input ->
                val putObjectRequest = PutObjectRequest(HuaWeiOBSHelper.bucketName, objectName, input).apply {
                    // 配置文件为公开读取权限
                    acl = AccessControlList.REST_CANNED_PUBLIC_READ
                    // With auto-close the SDK closes the input after sending. The surrounding use
                    // closes it again, which has no effect on a ByteArrayInputStream.
                    isAutoClose = true
                    // 配置对象元数据
                    setMetadata(ObjectMetadata().apply { contentLength = data.size.toLong() })
                    this@HuaweiPutObjectAction.progressListener?.let { setProgressListener(ProgressListenerAdapter(it)) }
                }
                val result = kotlin.runCatching {
                    // 发起上传
                    return@runCatching client.putObject(putObjectRequest)
                }
                // Any exception from putObject is logged together with objectName. It is then
                // rethrown as a plain Exception carrying only its localized message, so callers
                // get an exception instead of a URL.
                if (result.isFailure) {
                    val e = result.exceptionOrNull()
                    CallStackLogger.log("OBS 上传失败 [objectName=$objectName]: ${e?.message}", e)
                    throw Exception("文件上传失败: ${e?.localizedMessage}")
                } else {
                    val response = result.getOrThrow()
                    // 1. SDK 返回的 URL
                    val sdkUrl = response.objectUrl
                    // The URL returned by the SDK is used when it is non-blank. Otherwise one is
                    // built from a fixed base and the URI-encoded objectName.
                    if (!sdkUrl.isNullOrBlank()) return sdkUrl

                    // 2. 使用默认地址生成 URL
                    return "https://files.obs.example:443/${RestUtils.uriEncode(objectName, false)}"
                }
            }
        }
    }
}
