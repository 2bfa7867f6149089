/*
 * Configures an upload-part request to read partSize bytes from the file at path, starting at
 * offset.
 */
package app.helper

import com.obs.services.model.UploadPartRequest
import java.io.File

internal class UploadPartFileSetter(
    private val path: String,
    private val offset: Long,
    private val partSize: Long
) : (UploadPartRequest) -> Unit {
    override operator fun invoke(req: UploadPartRequest) {
        req.file = File(path)
        req.offset = offset
        req.partSize = partSize
    }
}
