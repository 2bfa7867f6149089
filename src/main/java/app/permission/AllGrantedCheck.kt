/*
 * Reduces per-permission results to one flag for its callback.
 */
package app.permission

import app.async.ResultHandler

class AllGrantedCheck(
    private val callback: ResultHandler<Boolean>
) : ResultHandler<List<Pair<String, Boolean>>> {
    override fun invoke(value: List<Pair<String, Boolean>>) {
        // True only if every pair is granted; an empty list gives true.
        callback.invoke(value.all(Pair<String, Boolean>::second))
    }
}
