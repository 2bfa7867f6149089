/*
 * Takes still frames from a video, read from a URI or a local path, at the requested times and
 * uploads each one through HuaweiUploadCoroutine, collecting the upload results. frameTimeMap maps
 * a time in seconds to the object name for that frame. Frames that can't be decoded are skipped,
 * so the result list can be shorter than the map, and its order follows the map's iteration order.
 */
package app.helper

import androidx.activity.ComponentActivity
import android.media.MediaMetadataRetriever
import app.context.AppContextHolder
import app.util.checkFile
import app.util.isValidUri
import com.kit.android.ext.toByteArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object VideoFrameExtractCoroutine {
	suspend operator fun invoke(srcFileData: FileData, frameTimeMap: Map<Double, String>): MutableList<String?> {
		val results = mutableListOf<String?>()
		val isLocalFile = srcFileData.path.isNotEmpty() && File(srcFileData.path).checkFile()
		val isRemoteFile = srcFileData.uri?.isValidUri == true
		if(isLocalFile || isRemoteFile) {
			//使用 MediaMetadataRetriever 提取视频截图
			MediaMetadataRetriever().apply {
				//根据提供的关键帧时间列表提取截图
				try {
					// A URI is used whenever one is present, even if a path is also set.
					if(srcFileData.uri != null) {
						setDataSource(AppContextHolder.application, srcFileData.uri)
					} else {
						setDataSource(srcFileData.path)
					}
					// A missing duration gives 0, which turns off the clamping below.
					val duration = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L //毫秒
					for((frame, dirPath) in frameTimeMap) {
						//将指定时间（秒）换算成毫秒
						var time = (frame * 1000).toLong()
						//超出视频时长时取视频末尾
						if(duration in 1..<time) {
							time = duration
						}
						val bitmap = getFrameAtTime(time * 1000) // 获取指定时间的帧，getFrameAtTime 的单位为微秒
						if(bitmap != null) {
							val bytes = bitmap.toByteArray(null, 80) // 转换为 ByteArray
							bitmap.recycle()
							results += withContext(Dispatchers.IO) { HuaweiUploadCoroutine(data = bytes, objectName = dirPath, progressListener = null)(this) }
						}
					}
				} catch(e: Throwable) {
					e.printStackTrace()
				}
				//释放 MediaMetadataRetriever 资源
				release()
			}
		}
		// The list is empty if neither source check passes. If an error stops extraction partway,
		// the results gathered before it are kept.
		return results
	}
}
