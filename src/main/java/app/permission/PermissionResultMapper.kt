/*
 * Merges requested, optional and returned permission results into one ordered list of pairs.
 */
package app.permission

import app.async.Result
import app.async.ResultHandler

class PermissionResultMapper(
    private val callback: ResultHandler<List<Pair<String, Boolean>>>,
    private val requestedPermissions: Array<String>,
    private val optionalPermissions: Array<String>
) : ResultHandler<Result<Map<String, Boolean>?>> {
    override fun invoke(result: Result<Map<String, Boolean>?>) {
        // Duplicates stay separate: requested [A], optional [B] and result {B: true} give [(A,
        // true), (B, false), (B, true)]; a null map adds nothing.
        callback.invoke(
            requestedPermissions.map { item -> item to true } +
                    optionalPermissions.map { item -> item to false } +
                    (result.value?.map { entry -> entry.key to entry.value } ?: emptyList())
        )
    }
}
