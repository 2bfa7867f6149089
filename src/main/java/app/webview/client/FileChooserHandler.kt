/*
 * Serves file-picker requests by launching the chooser intent through an activity result registry
 * and passing the picked URIs back to the WebView. handleFileChooser builds the intent from the
 * ChooserParams and launches it. The result callback then decodes any returned Intent into URIs,
 * or answers null.
 */
package app.webview.client

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.async.ActivityResultAdapter
import app.async.Result
import com.fenlenor.android.registerLauncher

@Suppress("UNCHECKED_CAST")
class FileChooserHandler(fragment: Fragment) : FileChooser {
    /**
     * Uses the activity when it is an ActivityResultRegistryOwner; otherwise it falls back to
     * requireActivity(), which throws if the fragment is not attached.
     */
    private val launcher: (Intent, (Result<Intent>) -> Unit) -> Unit = { launchIntent, callback ->
        registerLauncher(
                (fragment.activity as? ActivityResultRegistryOwner ?: fragment.requireActivity()).activityResultRegistry,
                fragment,
                ActivityResultContracts.StartActivityForResult(),
                launchIntent,
                ActivityResultAdapter(ResultCallbackAdapter(callback))
        )
    }

    override fun handleFileChooser(parser: FileChooser.ResultParser, callback: ValueCallback<Array<Uri>>): Boolean {
        // Precondition: the parser must be a ChooserParams, or this cast throws.
        val params = parser as FileChooser.ChooserParams
        launcher(params.createIntent()) { result ->
            result.value.takeIf { it != null }?.also {
                // RESULT_OK is passed because only a non-null result Intent reaches here; a pick
                // that returns no data answers the callback with null.
                val uris = parser.parseResult(Activity.RESULT_OK, it)
                callback.onReceiveValue(uris)
            } ?: callback.onReceiveValue(null)
        }
        return true
    }
}
