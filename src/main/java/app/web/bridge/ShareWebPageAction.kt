/*
 * Builds a WEB_PAGE ShareEntity from the JSON payload and shares it through ShareHelper.
 * SharePageResultCallback relays the outcome to cb, and a null channel reports (false, "false").
 */
package app.web.bridge

import app.helper.ShareContentType
import app.helper.ShareEntity
import app.helper.ShareHelper
import org.json.JSONObject

/** 分享网页回调. */
class ShareWebPageAction(
  private val jsonObject:Any?
): ((Boolean, String) -> Unit) -> Unit {
  override fun invoke(
    cb: (Boolean, String) -> Unit
  ) = with(jsonObject as JSONObject) {
    // When the "friend" key is absent, parseChannel receives null rather than false.
    val friend = if(has("friend")) optBoolean("friend") else null
    val category = ShareHelper.parseChannel(optString("category"),friend)
    if(category === null) run { cb(false, false.toString()) } else run {
      val contentType = ShareContentType.WEB_PAGE
      val title = optString("title")
      val description = optString("desc")

      // An empty or missing "url" leaves urls empty instead of holding "".
      val _webpageUrl = optString("url").takeIf { it.isNotEmpty() }
      val webpageUrl = if(_webpageUrl!=null) arrayOf(_webpageUrl) else emptyArray()

      val thumbData = optString("thumbData")
      val shareData = ShareEntity(
          category = category,
          contentType = contentType,
          title = title,
          desc = description,
          msg = "",
          urls = webpageUrl,
          thumbData = thumbData
      )
      ShareHelper.share(entity = shareData, shareBack = SharePageResultCallback(cb))
    }
  }
}
