/*
 * Downloads a list of URLs as one batch, at most five at a time on the IO dispatcher, and reports
 * progress and completion through optional callbacks. invoke passes downloadAll to
 * DownloadHelper.runBatch. downloadAll launches one coroutine per URL in the caller's scope, gates
 * them with a shared semaphore, waits for all of them, then calls onComplete.
 */
package app.helper

import kotlinx.coroutines.*
import kotlinx.coroutines.sync.Semaphore
import java.util.concurrent.atomic.AtomicInteger

class BatchDownloadCoroutine(
    private val urls: List<String>,
    private val onProgress: (suspend (completed: Long, total: Long) -> Unit)?,
    private val onComplete: (suspend (success: Boolean, message: String?) -> Unit)?
) {
    suspend operator fun invoke(scope: CoroutineScope) =
        DownloadHelper.runBatch(true) {
            downloadAll(scope)
            scope
        }

    private suspend fun downloadAll(scope: CoroutineScope) {
        try {
            // With an empty list, total is 0, progress reports 0 of 0, no coroutines start, and
            // onComplete reports success.
            val total = urls.size.toLong()
            onProgress?.invoke(0, total)

            val completed = AtomicInteger(0)
            val limit = Semaphore(5) // 并发限制

            val jobs = urls.mapIndexed { index, url ->
                scope.launch(Dispatchers.IO) {
                    // The five permits are shared by all URLs, so the sixth coroutine suspends
                    // here until one of the first five releases its permit.
                    limit.acquire()
                    try {
                        val job = coroutineScope(
                            DownloadChildJob(
                                url = url,
                                completed = completed,
                                onProgress = onProgress,
                                total = total,
                                currentIndex = index
                            )
                        )
                        job.join()
                    } finally {
                        // Released in finally so that a failed or cancelled download still frees
                        // its permit for the URLs that are waiting.
                        limit.release()
                    }
                }
            }

            jobs.joinAll()
        } catch (e: Throwable) {
            e.printStackTrace()
            onComplete?.invoke(false, "下载失败")
            return
        }
        onComplete?.invoke(true, "下载完成")
    }


}
