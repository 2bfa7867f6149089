/*
 * Converts an ActivityResult result into an Intent result through toIntentResult and forwards it
 * to the wrapped handler.
 */
package app.async

import android.content.Intent
import androidx.activity.result.ActivityResult
import com.fenlenor.android.toIntentResult

internal class ActivityResultAdapter(
    private val callback: ResultHandler<Result<Intent>>
) : ResultHandler<Result<ActivityResult>> {

    override fun invoke(result: Result<ActivityResult>) {
        callback.invoke(result.toIntentResult())
    }

}
