/*
 * Launches one download on the IO dispatcher as a child of a given scope and reports shared
 * progress. DownloadChildJob is a suspend function object that starts DownloadProgressCoroutine.
 * That class downloads the file, bumps the shared counter, passes count and total to the progress
 * callback, then gives FileNameCoroutine's invoke to getResult.
 */
package app.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

private class DownloadProgressCoroutine(
    private val fileName: String, private val completed: AtomicInteger,
    private val progressCallback: (suspend (Long, Long) -> Unit)?, private val totalSize: Long, private val index: Int
) {
    suspend fun run() {
        val part = DownloadHelper.downloadFileImpl(fileName, true, "", null)
        // Every job shares this counter, so incrementAndGet gives each finished download its own
        // count, such as 3 of 5.
        val done = completed.incrementAndGet()
        progressCallback?.invoke(done.toLong(), totalSize)
        with(DownloadHelper) { part.getResult(FileNameCoroutine(index)::invoke) }
    }

    private class FileNameCoroutine(private val index: Int) {
        suspend operator fun invoke(part: DownloadHelper.ResultInfo, isBatch: Boolean, name: String) {
            if (!isBatch) {
                // Index -1 shows the bare name, while index 0 prefixes item number 1.
                Utils.showMsg(if (index > -1) "${if (part.isImage) "图片" else "文件"}${(index + 1)}${name}" else name)
            }
        }
    }
}

internal class DownloadChildJob(
    private val url: String, private val completed: AtomicInteger,
    private val onProgress: (suspend (Long, Long) -> Unit)?, private val total: Long, private val currentIndex: Int
) : suspend (CoroutineScope) -> Job {
    override suspend fun invoke(scope: CoroutineScope): Job {
        return scope.launch(Dispatchers.IO) {
            DownloadProgressCoroutine(url, completed, onProgress, total, currentIndex).run()
        }
    }
}
