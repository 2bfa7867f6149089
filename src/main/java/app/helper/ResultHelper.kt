/*
 * Holds shared loading flags and a LoadingHelper, and builds the status/msg JSON object that
 * update callbacks receive.
 */
package app.helper

import com.evmedex.finance.helper.LoadingHelper
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object ResultHelper {
    val loadingHelper = LoadingHelper()
    var loading: AtomicBoolean = AtomicBoolean(false)
    var pending: AtomicBoolean = AtomicBoolean(false)

    fun buildResult(status: UpdateResult? = UpdateResult.ERROR, msg: String = ""): JSONObject {
        return JSONObject().apply {
            // Stores the enum constant's name; passing null explicitly throws here.
            put("status", status!!.name)
            put("msg", msg)
        }
    }
}
