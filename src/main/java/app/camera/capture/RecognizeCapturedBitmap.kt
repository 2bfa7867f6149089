/*
 * Forwards a captured bitmap to the activity's view model for recognition.
 */
package app.camera.capture

import android.graphics.Bitmap
import com.evmedex.finance.view.camera.CameraActivity

suspend fun recognizeCapturedBitmap(bitmap: Bitmap, activity: CameraActivity) {
    activity.viewModel.recognizeBitmap(bitmap)
}
