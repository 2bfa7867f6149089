package app.camera.capture

import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.helper.FinishEffect
import app.mvi.Effect
import app.mvi.MviViewModel
import app.mvi.ToastEffect
import app.mvi.event.EventListener
import kotlinx.coroutines.launch
import qrcode.QrDecoder

/**
 * Scan screen: decodes QR codes from camera frames and album pictures. A decoded text finishes
 * the screen with it under the "result" extra.
 */
class CameraViewModel : MviViewModel<CameraState, Effect>(CameraState), EventListener<CameraEvent> {

    override fun onEvent(event: CameraEvent) {
        viewModelScope.launch(block = ProcessEventCoroutine(event, this))
    }

    /** Shows a toast; may be called from any thread. */
    fun showMessage(message: String) {
        mutableEffects.postValue(ToastEffect(message))
    }

    /** A camera frame: a frame without a readable code is skipped silently. */
    suspend fun recognizeBitmap(bitmap: Bitmap) {
        decode(bitmap)?.let { finishWith(it) }
    }

    /** A picture picked from the album: without a readable code the user is told so. */
    suspend fun analyzeSingle(bitmap: Bitmap) {
        val text = decode(bitmap)
        if (text != null) finishWith(text) else showMessage("识别失败")
    }

    private fun decode(bitmap: Bitmap): String? = runCatching { QrDecoder.decode(bitmap) }.getOrNull()

    private fun finishWith(text: String) {
        mutableEffects.postValue(FinishEffect(Bundle().apply { putString("result", text) }))
    }
}
