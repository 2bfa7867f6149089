/*
 * When invoked, copies an input stream into a file, either appending or overwriting. Progress
 * fractions are reported to an optional listener. The result is true after a full copy and false
 * when no stream was given. The use blocks close both the input stream and the buffered output.
 */
package app.helper

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

internal class FileWriteTask(
    private val stream: InputStream?,
    private val file: File,
    private val append: Boolean,
    private val progressListener: WriteProgressListener?,
) : () -> Boolean {

    override fun invoke(): Boolean {
        return stream?.use { input: InputStream ->
            BufferedOutputStream(FileOutputStream(file, append), DEFAULT_BUFFER_SIZE * 64).use { out: BufferedOutputStream ->
                progressListener?.let { listener: WriteProgressListener ->
                    val available = input.available().toDouble()
                    listener.onProgress(0.0)

                    // DEFAULT_BUFFER_SIZE is 8192, so each read fills up to 512 KiB.
                    ByteArray(DEFAULT_BUFFER_SIZE * 64).run {
                        val buffer = this
                        var downloaded = 0

                        var current = input.read(buffer)
                        while (current != -1) {
                            out.write(buffer, 0, current)
                            downloaded += current

                            // The fraction is measured against the available() count sampled once
                            // before the loop. With 65536 available, 32768 bytes written reports
                            // 0.5.
                            listener.onProgress(downloaded / available)

                            current = input.read(buffer)
                        }
                    }
                } ?: ByteArray(DEFAULT_BUFFER_SIZE * 64).run {
                    val buffer = this

                    var current = input.read(buffer)
                    while (current != -1) {
                        out.write(buffer, 0, current)

                        current = input.read(buffer)
                    }
                }

                // Exceptions from reading or writing propagate instead of producing false.
                true
            }
        } ?: false
    }
}
