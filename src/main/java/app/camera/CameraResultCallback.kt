/*
 * Handles the result of a CameraX image save for the activity that started the capture.
 */
package app.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.evmedex.finance.view.CameraActivity

class CameraResultCallback(private val activity: CameraActivity) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        val result = Intent()
        val bundle = Bundle()
        // The saved location goes under the key uri, and the activity then closes with RESULT_OK.
        bundle.putParcelable("uri", outputFileResults.savedUri)
        result.putExtras(bundle)
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }

    /**
     * A failure only shows a short toast; no result is set and the activity stays open for another
     * try.
     */
    override fun onError(exception: ImageCaptureException) {
        Toast.makeText(activity, "拍照失败，请重试", Toast.LENGTH_SHORT).show()
    }
}
