/*
 * Runs the scan flow on the top activity, which serves as the FragmentActivity receiver that
 * scanQrCode needs.
 */
package app.web.bridge

import com.evmedex.finance.helper.withTopActivity

suspend fun qrScan(callback: suspend (success: Boolean, result: String?) -> Unit) {
    withTopActivity {
        // 启动扫码流程
        scanQrCode(callback)
    }
}
