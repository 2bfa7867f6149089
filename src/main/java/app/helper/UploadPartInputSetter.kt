/*
 * Configures an upload-part request to take its data from the given input stream.
 */
package app.helper

import com.obs.services.model.UploadPartRequest
import java.io.InputStream

internal class UploadPartInputSetter(private val stream: InputStream) : (UploadPartRequest) -> Unit {
    override operator fun invoke(req: UploadPartRequest) {
        req.input = stream
    }
}
