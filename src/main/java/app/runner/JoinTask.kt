/*
 * Lets concurrent callers share one running task. The first caller to store its lazy job in
 * RunnerState.current starts it and awaits it. Later callers cancel their own unstarted job and
 * await the current one.
 */
package app.runner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.yield

/** JoinTask
 *
 * @property newTask 新任务
 */
class JoinTask<T>(
        private val runner: RunnerState<T>, private val newTask: suspend () -> T) {

    /** 执行新任务，或等待已存在的当前任务 */
    suspend operator fun CoroutineScope.invoke(): T {
        val job = async(start = CoroutineStart.LAZY) { newTask() }
        // 任务结束后，将其从当前任务中清除。
        job.invokeOnCompletion { runner.current.compareAndSet(job, null) }
        while (true) {
            // 首先检测，当前是否任务正在执行。
            // 如果没有任务正在执行，则设置该任务为当前正在执行的任务，并执行该任务。
            if (runner.current.compareAndSet(null, job)) return job.await()
            val previous = runner.current.get()
            if (previous != null) {
                // 如果已经存在当前任务，则取消新任务并返回当前任务的结果。
                job.cancel()
                return previous.await()
            }
            // Reached when the current task finished between the failed compareAndSet and get; the
            // caller yields, then tries again.
            yield()
        }
    }
}
