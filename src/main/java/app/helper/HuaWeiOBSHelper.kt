/*
 * Runs a multipart upload to the configured OBS bucket. getUploadPartId starts an upload for an
 * object key and returns its upload id. createPartRequest then sends one numbered part under that
 * id and returns the part's ETag. The bucket, endpoint and keys are read from preferences on every
 * call, so changed settings apply to the next call. Each call builds and closes its own ObsClient
 * on the IO dispatcher.
 */
package app.helper

import app.context.AppContextHolder
import app.logging.CallStackLogger
import app.prefs.PrefsDelegate
import com.jamesmurty.utils.BaseXMLBuilder
import com.obs.services.ObsClient
import com.obs.services.ObsConfiguration
import com.obs.services.model.AccessControlList
import com.obs.services.model.InitiateMultipartUploadRequest
import com.obs.services.model.UploadPartRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * bucketName, endPoint, accessKey and secretKey are settings kept in preferences (one key each);
 * each defaults to an empty string.
 */
object HuaWeiOBSHelper {
	var bucketName: String by PrefsDelegate(AppContextHolder.application, "obsBucketName", "")
	var endPoint: String by PrefsDelegate(AppContextHolder.application, "obsEndPoint", "")
	var accessKey: String by PrefsDelegate(AppContextHolder.application, "obsAccessKey", "")
	var secretKey: String by PrefsDelegate(AppContextHolder.application, "obsSecretKey", "")
	
	/**
	 * config runs after uploadId and partNumber are set, so it supplies the part's content but
	 * could also overwrite them. Any error is logged, and an empty ETag is returned instead of an
	 * exception.
	 */
	suspend fun createPartRequest(objectKey: String, uploadId: String, partNumber: Int, config: UploadPartRequest.() -> Unit): String = withContext(Dispatchers.IO) {
		// This is a global library flag telling the XML builder not to fail when external-entity
		// parsing can't be configured; it is set again on each call before a client exists.
		BaseXMLBuilder.failIfExternalEntityParsingCannotBeConfigured = false
		val configuration = ObsConfiguration().apply {
			endPoint = HuaWeiOBSHelper.endPoint
			socketTimeout = 300000
			connectionTimeout = 300000
		}
		ObsClient(accessKey, secretKey, configuration).use { obsClient ->
			try {
				//初始化一个uploadPartRequest，指定桶名、对象名、上传编号以及段号，其余由 config 配置
				UploadPartRequest(bucketName, objectKey).run {
					isAttachMd5 = true
					this.uploadId = uploadId
					this.partNumber = partNumber
					config()
					obsClient.uploadPart(this).etag
				}
			} catch(e: Throwable) {
				CallStackLogger.logThrowable(e)
				""
			}
		}
	}
	
	//初始化分段
	suspend fun getUploadPartId(objectKey: String): String = withContext(Dispatchers.IO) {
		BaseXMLBuilder.failIfExternalEntityParsingCannotBeConfigured = false
		val configuration = ObsConfiguration().apply {
			endPoint = HuaWeiOBSHelper.endPoint
			socketTimeout = 300000
			connectionTimeout = 300000
		}
		// Unlike createPartRequest, errors here are not caught and reach the caller.
		ObsClient(accessKey, secretKey, configuration).use { obsClient ->
			//初始化一个InitiateMultipartUploadRequest，此处配置上传的桶名和对象名
			val initiateRequest = InitiateMultipartUploadRequest(bucketName, objectKey).apply {
				// Each uploaded object will be publicly readable.
				acl = AccessControlList.REST_CANNED_PUBLIC_READ //设置对象的访问权限为公共读
			}
			//调用初始化接口返回对象
			val initiateResult = obsClient.initiateMultipartUpload(initiateRequest)
			//返回本次多段任务的编号
			initiateResult.uploadId
		}
	}
}
