/*
 * Loads an album photo on the IO dispatcher when permission is granted; otherwise it shows a
 * failure message through the view model.
 */
package app.camera.capture

import app.helper.FileData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fromAlbum(hasPermission: Boolean, photos: List<FileData>?, viewModel: CameraViewModel) {
    if (hasPermission) {
        withContext(Dispatchers.IO) {
            loadFromAlbum(photos, viewModel)
        }
    } else {
        viewModel.showMessage("获取图片失败")
    }
}
