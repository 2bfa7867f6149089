/*
 * Parses a push payload with the shared UMengHelper parser. When parsing yields a message, its
 * body goes to Utils.requestNotificationPermission as a PushNotifier, and a missing url becomes
 * empty.
 */
package app.helper

import com.evmedex.finance.helper.UMengHelper

class PushMessageDispatcher(private val json: String) {
	operator fun invoke() {
		// 使用 moshi 将 JSON 字符串转换为 UMPushMsg 对象
		val data = UMengHelper.parser.value.fromJson(json)
		if(data != null) {
			Utils.requestNotificationPermission(PushNotifier(
				tickerText = data.body.ticker,
				contentTitle = data.body.title,
				contentText = data.body.text,
				url = data.body.url ?: ""
			))
		}
	}
}
