/*
 * Settles a page's permission request from one Boolean: true grants every resource the page asked
 * for, false denies them all.
 */
package app.webview.permission

import android.webkit.PermissionRequest
import app.async.ResultHandler

class PermissionResultCallback(private val request: PermissionRequest) :
    ResultHandler<Boolean> {
    override fun invoke(result: Boolean) {
        if (result) {
            //允许通过
            request.grant(request.resources)
        } else {
            request.deny()
        }
    }
}
