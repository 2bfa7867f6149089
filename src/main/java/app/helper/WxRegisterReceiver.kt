package app.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * BroadcastReceiver to register the WeChat app with WXAPI.
 */
class WxRegisterReceiver(private val wxApi: IWXAPI) : BroadcastReceiver() {
    /**
     * Registers the app with WeChat again each time this broadcast is received.
     */
    override fun onReceive(context: Context, intent: Intent) {
        wxApi.registerApp("YOUR_WX_APP_ID")
    }
}
