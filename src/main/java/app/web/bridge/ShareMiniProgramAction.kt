/*
 * Builds a MINI_PROGRAM ShareEntity from the JSON payload and hands it to ShareHelper.share, with
 * ResultCallback relaying the outcome to cb. A null channel from parseChannel reports (false,
 * "false") without sharing.
 */
package app.web.bridge

import app.helper.ShareContentType
import app.helper.ShareEntity
import app.helper.ShareHelper
import org.json.JSONObject

/** 分享小程序回调. */
class ShareMiniProgramAction(
  private val jsonObject:Any?
): ((Boolean, String) -> Unit) -> Unit {
  override fun invoke(cb: (Boolean, String) -> Unit) = with(jsonObject as JSONObject){
    val category = ShareHelper.parseChannel(optString("category"), false)
    if(category === null) run { cb(false, false.toString()) } else run {
      val contentType = ShareContentType.MINI_PROGRAM
      val title = optString("title")
      val description = optString("desc")
      // An empty or missing webpageUrl gives no URL at all rather than one empty string.
      val _webpageUrl = optString("webpageUrl").takeIf { it.isNotEmpty() }
      val webpageUrl =  if(_webpageUrl!=null) arrayOf(_webpageUrl) else emptyArray()

      val thumbData = optString("thumbData")
      // optInt returns 0 when the key is missing or not numeric.
      val miniProgramType = optInt("miniprogramType")
      val userName = optString("userName")
      val path = optString("path")
      // msg is always empty for this share type.
      val shareData = ShareEntity(
          category = category,
          contentType = contentType,
          title = title,
          desc = description,
          msg = "",
          urls = webpageUrl,
          thumbData = thumbData,
          miniProgramType = miniProgramType,
          userName = userName,
          path = path
      )
      ShareHelper.share(entity = shareData, shareBack = ResultCallback(cb))
    }
  }
}
