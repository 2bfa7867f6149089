package app.cache

import d.e.a.a
import d.e.a.c_2
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

/** DiskCache 初始化
 *
 * @param file 存储根目录
 * @param maxSize 最大存储空间
 */
class DiskCacheInit(private val file: File, private val maxSize: Long) : () -> a {

    override fun invoke(): a {
        if (maxSize <= 0) {
            throw IllegalArgumentException("maxSize <= 0")
        }

        val journalFile = File(file, "journal.bkp")
        // If journal also exists the backup is deleted; otherwise a.i is called with both files.
        if (journalFile.exists()) {
            val journal = File(file, "journal")
            // If a journal exists, use it.
            if (journal.exists()) {
                journalFile.delete()
            } else {
                a.i(journalFile, journal, false)
            }
        }

        var cache = a(file, 1, 1, maxSize)//缓存对象
        if (cache.b.exists()) {
            try {
                cache.e()
                cache.d()
                //对日志输出流进行包装并写入缓存池
                cache.i = BufferedWriter(OutputStreamWriter(FileOutputStream(cache.b, true), c_2.a))
                return cache
            } catch (journalIsCorrupt: IOException) {
                println(
                        "DiskLruCache " + file + " is corrupt: "
                                + journalIsCorrupt.message + ", removing"
                )
                cache.close()
                c_2.a(cache.a_4)
            }
        }

        //验证不存在的，则创建
        file.mkdirs()
        // Reached when there was nothing to reopen or reopening threw.
        cache = a(file, 1, 1, maxSize)
        cache.h()//创建新的流
        return cache
    }
}
