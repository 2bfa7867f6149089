/*
 * Runs a page's file-choose request by parsing its JSON options, then sending image and video
 * requests to the media picker on the top activity and all other types to the system file chooser.
 * Both paths share one CallHandlerCoroutine, which uploads the picked files or reports failure to
 * the page callback.
 */
package app.web.bridge

import app.helper.FileSelectHelper
import app.helper.FileSelectHelper.MediaType
import app.helper.ChooseMediaAction
import app.helper.UploadConfig
import com.evmedex.finance.view.web.WebFragment
import com.evmedex.finance.helper.withTopActivity
import org.json.JSONObject
import java.lang.ref.WeakReference

internal class ChooseFileCoroutine(
    private val data: Any?,
    private val manager: JsBridgeManager,
    private val fragmentRef: WeakReference<WebFragment>,
    private val callback: (Boolean, String) -> Unit
) : SuspendFunction {

    override suspend fun invoke() {
        // For example, {"type":"IMAGE","count":3} yields type "image", count 3, recordType
        // "Upload" and whatever parseImageOptions returns.
        val (type, count, recordType, uploadConfig) = parseChooseFileParams(data)
        val imageTag = MediaType.IMAGE.name.lowercase()
        val handler = CallHandlerCoroutine(manager, fragmentRef, arrayOf(uploadConfig), callback)
        if (type == imageTag || type == MediaType.VIDEO.name.lowercase()) {
            // The comparison with imageTag tells the media picker whether to take images (true) or
            // videos (false).
            withTopActivity { ChooseMediaAction(this, type == imageTag, count, recordType, handler)() }
        } else {
            FileSelectHelper.chooseFileBySys(
                count = count,
                defaultName = recordType,
                mt = type,
                callback = handler
            )
        }
    }

    private data class ParsedParams(
        val type: String,
        val count: Int,
        val recordType: String,
        val uploadConfig: UploadConfig?
    )

    private fun parseChooseFileParams(data: Any?): ParsedParams {
        val defaultType = MediaType.ALL.name.lowercase()
        val dataObj = data as? JSONObject
        if (dataObj == null) {
            // Input that is not JSON falls back to choosing one file of any type, named "Upload",
            // with no upload config.
            return ParsedParams(defaultType, 1, "Upload", null)
        }
        val type = dataObj.optString("type", defaultType).lowercase()
        val count = dataObj.optInt("count", 1)
        val recordType = dataObj.optString("recordType", "Upload")
        val uploadConfig = manager.parseImageOptions(dataObj)
        return ParsedParams(type, count, recordType, uploadConfig)
    }
}
