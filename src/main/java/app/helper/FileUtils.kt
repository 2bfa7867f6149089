/*
 * Copies or moves files and directory trees and deletes them recursively, reporting each outcome
 * as a Boolean. copyDirectory recurses through copyFile, which writes bytes through
 * saveStreamToFile. With delete set, each file is removed after its copy, and the emptied tree is
 * removed last.
 */
package app.helper

import android.content.Intent
import android.net.Uri
import app.context.AppContextHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

object FileUtils {

    private val lineSeparator = System.lineSeparator()

    /**
     * Returns false at the first failing child, leaving earlier copies in place.
     */
    fun copyDirectory(source: File?, target: File?, predicate: FilePairPredicate?, delete: Boolean): Boolean {
        if (null == source || null == target) return false
        val sourcePath = source.path + File.separator
        val targetPath = target.path + File.separator
        // Trailing separators make this a whole-segment test: source /a/b refuses target /a/b or
        // /a/b/c but allows /a/bc.
        if (targetPath.startsWith(sourcePath)) return false
        if (!source.exists()) return false
        if (!source.isDirectory) return false
        if (!ensureDirectory(target)) return false
        val files = source.listFiles()
        if (!files.isNullOrEmpty()) {
            for (file in files) {
                val targetFile = File(targetPath + file.name)
                if (file.isFile) {
                    val result = copyFile(file, targetFile, predicate, delete)
                    if (!result) {
                        return false
                    }
                } else if (file.isDirectory) {
                    val result = copyDirectory(file, targetFile, predicate, delete)
                    if (!result) {
                        return false
                    }
                }
            }
        }
        if (delete) {
            return deleteRecursively(source)
        }
        return true
    }

    /**
     * If the target exists and the predicate rejects the pair, nothing is written and true is
     * returned. Without a predicate, an existing target is always replaced.
     */
    fun copyFile(source: File?, target: File?, predicate: FilePairPredicate?, delete: Boolean): Boolean {
        if (null == source || null == target) return false
        if (source == target) return false
        if (!source.exists()) return false
        if (!source.isFile) return false
        if (target.exists()) {
            if (null != predicate) {
                if (!predicate.test(source, target)) {
                    // 不需要复制, 直接返回true
                    return true
                }
            }
            if (!target.delete()) return false
        }
        if (!ensureDirectory(target.parentFile)) return false
        try {
            val stream = FileInputStream(source)
            val result = stream.use { saveStreamToFile(target.absolutePath, it) }
            if (!result) return false
            // The source is removed only after a successful write; a source that has already
            // vanished still counts as moved.
            if (delete) {
                if (source.exists()) {
                    if (!source.isFile || !source.delete()) return false
                }
            }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * An existing non-directory gives false; mkdirs also creates missing parents.
     */
    fun ensureDirectory(directory: File?): Boolean {
        if (null == directory) return false
        if (directory.exists()) return directory.isDirectory
        return directory.mkdirs()
    }

    /**
     * A missing path counts as deleted; a regular file passed in is left in place and yields
     * false.
     */
    fun deleteRecursively(file: File): Boolean {
        if (!file.exists()) return true
        if (!file.isDirectory) return false
        val files = file.listFiles()
        if (!files.isNullOrEmpty()) {
            for (item in files) {
                if (item.isFile) {
                    if (!item.delete()) return false
                } else if (item.isDirectory) {
                    if (!deleteRecursively(item)) return false
                }
            }
        }
        return file.delete()
    }

    fun scanMediaFile(file: File) {
        if (file.exists()) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.parse("file://" + file.absolutePath)
            AppContextHolder.getApplication().sendBroadcast(intent)
        }
    }

    @JvmStatic
    fun saveStreamToFile(path: String, stream: InputStream): Boolean {
        return path.takeIf {
            it.isNotEmpty()
        }?.let {
            File(it)
        }?.let { file: File ->
            val fileReady = if (file == null) false else if (file.exists()) file.isFile else {
                FileUtils.ensureDirectory(file.parentFile)
                        && Utils.runOrDefault(false, CreateFileAction(file))
            }
            // These returns leave saveStreamToFile itself, so the trailing ?: false only covers an
            // empty path.
            if (!fileReady) {
                val message = "create file <${file}> failed."
                return false
            } else {
                return Utils.runOrDefault(false, FileWriteTask(stream, file, false, null))
            }
        } ?: false
    }
}
