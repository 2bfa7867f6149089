/*
 * Downloads the image at imageUrl, builds a Bitmap from its bytes and reads a QR code from it,
 * reporting through callback.
 */
package app.web.bridge

import android.graphics.BitmapFactory
import app.http.OkHttpHelper
import qrcode.QrDecoder

suspend fun decodeQrCode(imageUrl: String, callback: suspend (success: Boolean, result: String?) -> Unit) {
    // 下载图片
    val response = OkHttpHelper.newRequest(imageUrl).await()
    val imageBytes = response.body?.bytes()
    // A missing body means callback(false, null) and no decoding.
    if (imageBytes == null) {
        callback(false, null)
        return
    }
    // 从字节数组构建 Bitmap
    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    // decodeByteArray returns null for bytes that are not a supported image, which is also
    // reported as callback(false, null).
    if (bitmap == null) {
        callback(false, null)
        return
    }
    // 识别二维码内容
    val qrResult = QrDecoder.decode(bitmap)
    // The bitmap is recycled before the callback runs, so it must not be used after decoding.
    bitmap.recycle()
    callback(true, qrResult)
}
