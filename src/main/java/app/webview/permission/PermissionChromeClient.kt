package app.webview.permission

import android.Manifest
import android.webkit.PermissionRequest
import app.permission.LifecycleManager
import app.helper.Utils
import app.permission.AllGrantedCheck
import app.permission.PermissionManager
import androidx.fragment.app.FragmentActivity

/**
 * Answers a page's microphone or camera request by asking the matching runtime permissions through
 * the resumed FragmentActivity.
 */
class PermissionChromeClient : WebChromeClientBase() {
    private fun requestPermissions(
        activity: FragmentActivity,
        request: PermissionRequest,
        vararg permissions: String
    ) {
        val callback = PermissionResultCallback(request)
        PermissionManager.requestPermissions(activity, arrayOf(*permissions), AllGrantedCheck(callback))
    }

    //region onPermissionRequest 代码
    override fun onPermissionRequest(request: PermissionRequest) {
        val resources = request.resources

        val activity = LifecycleManager.getResumedActivity().takeIf { it.isDefined }?.get as? FragmentActivity
        activity?.let {
            // Video capture also asks for RECORD_AUDIO, even when the page did not ask for audio.
            if ((PermissionRequest.RESOURCE_AUDIO_CAPTURE in resources) &&
                (PermissionRequest.RESOURCE_VIDEO_CAPTURE !in resources)
            ) {
                //请求录音权限
                requestPermissions(it, request, Manifest.permission.RECORD_AUDIO)
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE in resources) {
                //请求录音、相机权限
                requestPermissions(
                    it, request,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
            } else {
                request.deny()
            }
        }

        // With no resumed FragmentActivity, no permission is asked: the user sees the failure message and the page is denied.
        if (activity == null) {
            Utils.showMsg2("获取权限失败")
            request.deny()
        }
    }
    //endregion
}
