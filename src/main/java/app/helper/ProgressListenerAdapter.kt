/*
 * Adapts a percentage callback to an OBS ProgressListener, passing the SDK's transfer percentage
 * through on every progress change.
 */
package app.helper

import com.obs.services.model.ProgressListener
import com.obs.services.model.ProgressStatus

// 自定义 ProgressListener 类
class ProgressListenerAdapter(private val onProgress: (percentage: Int) -> Unit): ProgressListener {
	override fun progressChanged(status: ProgressStatus) {
		// 当进度变化时调用回调
		val percentage = status.transferPercentage
		onProgress(percentage)
	}
}
