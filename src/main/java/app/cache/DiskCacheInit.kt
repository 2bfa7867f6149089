package app.cache

import com.jakewharton.disklrucache.DiskLruCache
import java.io.File

/** DiskCache 初始化
 *
 * @param file 存储根目录
 * @param maxSize 最大存储空间
 */
class DiskCacheInit(private val file: File, private val maxSize: Long) : () -> DiskLruCache {

    override fun invoke(): DiskLruCache {
        if (maxSize <= 0) {
            throw IllegalArgumentException("maxSize <= 0")
        }

        val backupFile = File(file, "journal.bkp")
        // If journal also exists the backup is deleted; otherwise the backup is renamed to journal.
        if (backupFile.exists()) {
            val journal = File(file, "journal")
            // If a journal exists, use it.
            if (journal.exists()) {
                backupFile.delete()
            } else {
                backupFile.renameTo(journal)
            }
        }

        // DiskLruCache.open reads an existing journal, or starts a new one when there is none
        // or it is corrupt.
        return DiskLruCache.open(file, 1, 1, maxSize)
    }
}
