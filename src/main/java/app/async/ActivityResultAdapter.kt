package app.async

import android.content.Intent
import com.fenlenor.android.toIntentResult

internal class ActivityResultAdapter(
    private val callback: ResultCallback<Result<Intent>>
) : ResultCallback<Result<Any>> {

    /**
     * Converts each untyped result to an Intent result before passing it to callback.
     */
    override fun invoke(result: Result<Any>) {
        callback.invoke(result.toIntentResult())
    }

}
