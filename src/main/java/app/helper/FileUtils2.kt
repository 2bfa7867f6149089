package app.helper

import java.io.File
import java.io.InputStream

object FileUtils2 {
    @JvmStatic
    fun saveStreamToFile(path: String, stream: InputStream): Boolean {
        // An empty path returns false.
        return path.takeIf {
            it.isNotEmpty()
        }?.let {
            File(it)
        }?.let { file: File ->
            val fileReady = if (file == null) false else if (file.exists()) file.isFile else {
                FileUtils.ensureDirectory(file.parentFile)
                        && Utils.runOrDefault(false, CreateFileAction(file))
            }
            if (!fileReady) {
                val message = "create file <${file}> failed."
                return false
            } else {
                // Append is false, so existing content is replaced.
                return Utils.runOrDefault(false, FileWriteTask(stream, file, false, null))
            }
        } ?: false
    }
}
