/*
 * Unregisters the referenced launcher whenever invoked, ignoring the Throwable argument whether
 * null or not.
 */
package app.async

import androidx.activity.result.ActivityResultLauncher
import kotlin.jvm.internal.Ref

internal class LauncherCancelHandler(
    private val launcher: Ref.ObjectRef<out ActivityResultLauncher<*>>
) : Function1<Throwable?, Unit> {

    override fun invoke(cause: Throwable?) {
        launcher.element.unregister()
    }

}
