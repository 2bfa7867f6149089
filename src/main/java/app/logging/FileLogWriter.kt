/*
 * Appends log lines to a file picked for each call by a provider function, creating any missing
 * folders and the file first, and ignores any write error.
 */
package app.logging

import java.io.File
import java.io.FileOutputStream

class FileLogWriter(private val fileNameProvider: (priority: Int, tag: String) -> File) :
    (Int, String, Array<String>) -> Unit {

    override fun invoke(priority: Int, tag: String, lines: Array<String>) {
        try {
            val logFile = fileNameProvider(priority, tag)
            val logFileDir = logFile.parentFile
            // parentFile is null for a path with no parent; mkdirs returns false when the
            // directory already exists, and that result is not checked.
            logFileDir?.mkdirs()
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            // Append mode keeps earlier content, so every call that resolves to the same file adds
            // to it.
            FileOutputStream(logFile, true).use { outputStream ->
                val bufferedWriter = outputStream.bufferedWriter(Charsets.UTF_8)
                bufferedWriter.use { writer ->
                    for (line in lines) {
                        writer.write(line)
                        // A line that already contains the line separator anywhere, such as one
                        // with an embedded newline, gets no extra newline; every other line gets
                        // one.
                        if (!line.contains(System.lineSeparator())) {
                            writer.newLine()
                        }
                    }
                    writer.flush()
                }
                outputStream.flush()
            }
        } catch (ignore: Exception) {
            // write failures are ignored
        }
    }
}
