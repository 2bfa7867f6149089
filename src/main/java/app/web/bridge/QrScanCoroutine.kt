package app.web.bridge

suspend fun qrScan(callback: suspend (success: Boolean, result: String?) -> Unit) {
    // runOnMain supplies the FragmentActivity receiver that scanQrCode needs.
    runOnMain {
        // 启动扫码流程
        scanQrCode(callback)
    }
}
