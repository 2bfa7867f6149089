/*
 * Runs the camera flow for a bridge call. It finds the top activity, asks for camera permissions,
 * reads the camera type and upload options from the payload, and opens the camera screen until it
 * returns files. Those files are then uploaded, or an empty result is reported. The outer class
 * only supplies the activity. The nested permission class does the work and passes the captured
 * files to the nested handler, which holds the parsed upload config and the caller's callback. If
 * permission is denied, only a message is shown and the callback is not called.
 */
package app.web.bridge

import app.util.cameraPermissions
import androidx.fragment.app.FragmentActivity
import com.evmedex.finance.helper.withTopActivity
import app.helper.UploadConfig
import app.helper.Utils
import app.permission.PermissionManager
import com.evmedex.finance.view.CameraActivity
import org.json.JSONObject
import java.lang.ref.WeakReference

class CameraCallCoroutine(
    private val payload: Any?,
    private val manager: JsBridgeManager,
    private val callback: (Boolean, String) -> Unit,
) {
    suspend fun run() {
        withTopActivity { activity ->
            CameraPermissionCoroutine(payload, manager, callback).run(activity)
        }
    }

    class CameraPermissionCoroutine(
        private val payload: Any?,
        private val manager: JsBridgeManager,
        private val callback: (Boolean, String) -> Unit,
    ) {
        suspend fun run(activity: FragmentActivity) {
            val granted = PermissionManager.coRequestAllPermissions(
                activity,
                cameraPermissions,
            )
            if (!granted) {
                Utils.showMsg("获取相机权限失败")
                return
            }

            // A String payload is the type itself. A JSONObject may override it with its "type"
            // field. Anything else, including null, gives "none". For example, {"type":"back"}
            // gives "back", while a JSONObject with no type gives "none".
            var cameraType = payload as? String ?: "none"
            var config: UploadConfig? = null
            if (payload is JSONObject) {
                cameraType = payload.optString("type", cameraType)
                config = manager.parseImageOptions(payload)
            }

            val onResult = CameraCallHandler(manager, config, callback)
            val files = CameraActivity.startForResult(
                manager.webFragment.requireActivity(),
                cameraType = cameraType,
                businessKey = "Upload",
            )
            // Success means at least one file came back. An empty list goes down the failure path.
            onResult(files.isNotEmpty(), files)
        }

        class CameraCallHandler(
            private val manager: JsBridgeManager,
            private val config: UploadConfig?,
            private val callback: (Boolean, String) -> Unit,
        ) {
            suspend operator fun invoke(success: Boolean, files: List<*>) {
                if (success) {
                    manager.uploadFiles(WeakReference(manager.webFragment), files, config, callback)
                } else {
                    // On failure the wrapped callback gets the literal JSON empty array, so the
                    // page always receives a parseable list.
                    manager.wrapCallback(callback)(false, "[]")
                }
            }
        }
    }
}
