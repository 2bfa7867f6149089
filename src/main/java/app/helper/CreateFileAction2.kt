package app.helper

import java.io.File

/**
 * An action that creates the given file on disk.
 *
 * @param file The file to be created.
 * @return Boolean indicating whether the file was created.
 */
class CreateFileAction2(private val file: File) : () -> Boolean {
    /**
     * createNewFile returns false when the file already exists and throws IOException when the
     * parent directory is missing.
     */
    override fun invoke(): Boolean {
        return file.createNewFile()
    }
}
