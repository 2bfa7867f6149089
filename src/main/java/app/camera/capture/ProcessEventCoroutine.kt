package app.camera.capture

import app.helper.FileSelectHelper
import kotlinx.coroutines.CoroutineScope

/** Handles one scan screen event in the view model's scope. */
class ProcessEventCoroutine(
    private val event: CameraEvent,
    private val viewModel: CameraViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (event) {
            // One picture from the system picker; fromAlbum reports refusal or decodes it.
            CameraEvent.AlbumClick -> FileSelectHelper.chooseFileBySys(1, "Upload", "image/*") { success, photos ->
                fromAlbum(success, photos, viewModel)
            }
        }
    }
}
