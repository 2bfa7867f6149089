/*
 * Handles push registration results. On success it logs the token, and only a token that differs
 * from the stored one is saved and triggers UMengHelper.registerPush.
 */
package app.helper

import app.logging.CallStackLogger
import com.umeng.message.api.UPushRegisterCallback
import com.evmedex.finance.helper.UMengHelper

class UPushRegisterHandler: UPushRegisterCallback {
	override fun onFailure(errCode: String?, errDesc: String?) {
		CallStackLogger
	}
	
	override fun onSuccess(deviceToken: String?) {
		CallStackLogger.log("友盟推送 token = $deviceToken")
		if(UMengHelper.deviceToken != deviceToken) {
			UMengHelper.deviceToken = deviceToken
			UMengHelper.registerPush()
		}
	}
}
