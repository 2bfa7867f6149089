/*
 * Wraps File.createNewFile as a function; false means the file already existed.
 */
package app.helper

import java.io.File

class CreateFileAction(
    private val file: File
) : () -> Boolean {

    override fun invoke(): Boolean = file.createNewFile()
}
