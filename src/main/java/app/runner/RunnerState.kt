package app.runner

import kotlinx.coroutines.Deferred
import java.util.concurrent.atomic.AtomicReference

/** 请求防抖动
 *
 * @param T 返回类型
 *
 * @property current 当前任务 Job
 */
class RunnerState<T> {

    /** 当前任务 */
    val current = AtomicReference<Deferred<T>?>()
}
