/*
 * Completes a multipart upload on the object storage service and returns the object URL. It builds
 * a client from the HuaWeiOBSHelper settings and turns the part-number-to-ETag map into PartEtag
 * entries. It then sends the completion request.
 */
package app.helper

import app.logging.CallStackLogger
import com.jamesmurty.utils.BaseXMLBuilder
import com.obs.services.ObsClient
import com.obs.services.ObsConfiguration
import com.obs.services.internal.utils.RestUtils
import com.obs.services.model.CompleteMultipartUploadRequest
import com.obs.services.model.PartEtag

fun completeFilePartCoroutine(etagList: Map<Int, String>, fileName: String, uploadId: String): String {
    BaseXMLBuilder.failIfExternalEntityParsingCannotBeConfigured = false
    val configuration = ObsConfiguration().also {
        it.endPoint = HuaWeiOBSHelper.endPoint
        // Both the socket and connection timeouts are 300000 ms, which is five minutes each.
        it.socketTimeout = 300000
        it.connectionTimeout = 300000
    }
    val obsClient = ObsClient(HuaWeiOBSHelper.accessKey, HuaWeiOBSHelper.secretKey, configuration)
    // use closes the client after the block, even when the completion call throws.
    return obsClient.use { client ->
        val partEtags = etagList.keys.sorted()
            .map {
                // Keys come from the map itself, so each lookup finds a value. Sorting orders the
                // parts by number, so keys 3, 1, 2 become parts 1, 2, 3.
                val eTagValue = etagList[it]
                PartEtag(eTagValue, it)
            }.also {
                CallStackLogger.log(it)
            }
        // 完成断点上传
        val completeMultipartUploadRequest = CompleteMultipartUploadRequest(HuaWeiOBSHelper.bucketName, fileName, uploadId, partEtags)
        val partUploadResult = client.completeMultipartUpload(completeMultipartUploadRequest)
        // A null or empty objectUrl falls back to a fixed host followed by the URI-encoded file
        // name.
        partUploadResult.objectUrl.takeIf { !it.isNullOrEmpty() } ?: "https://files.obs.example:443/" + RestUtils.uriEncode(fileName, false)
    }
}
