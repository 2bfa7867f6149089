/*
 * Turns a JSON share request from the page into a ShareEntity and passes it to ShareHelper.share,
 * which reports back through cb. If parseChannel returns null for "category", cb gets (false,
 * "false") and nothing is shared.
 */
package app.web.bridge

import app.helper.ShareContentType
import app.helper.ShareEntity
import app.helper.ShareHelper
import org.json.JSONObject

/** 分享内容回调. */
class ShareContentAction(
    private val jsonObject: Any?,
) : ((Boolean, String) -> Unit) -> Unit {
  /**
   * A payload that is not a JSONObject makes the cast throw out of invoke, so no callback is made.
   */
  override fun invoke(cb: (Boolean, String) -> Unit) =
      with(jsonObject as JSONObject) {
        // false is passed as the friend flag here, whatever the payload holds.
        val category = ShareHelper.parseChannel(optString("category"), false)
        if (category === null) run { cb(false, false.toString()) }
        else
            run {
              // optString yields "" for a missing key, so a missing or unknown contentType falls
              // back to IMAGE.
              val contentType =
                  when (optString("contentType")) {
                    "image" -> ShareContentType.IMAGE
                    "text" -> ShareContentType.TEXT
                    "miniProgram" -> ShareContentType.MINI_PROGRAM
                    "video" -> ShareContentType.VIDEO
                    "webPage" -> ShareContentType.WEB_PAGE
                    "file" -> ShareContentType.FILE
                    else -> ShareContentType.IMAGE
                  }
              val title = optString("title")
              val msg = optString("msg")
              val description = optString("msg")
              // If optStringList returns null, an empty array is used, so urls is never null.
              val imageList = optStringList("images")?.toTypedArray() ?: emptyArray()
              val thumbData = optString("thumbData")
              val shareData =
                  ShareEntity(
                      category = category,
                      contentType = contentType,
                      title = title,
                      desc = description,
                      msg = msg,
                      urls = imageList,
                      thumbData = thumbData,
                  )
              ShareHelper.share(entity = shareData, shareBack = ResultCallbackLambda(cb))
            }
      }
}
