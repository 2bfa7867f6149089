/*
 * Defers a write: each invoke puts the boolean under its key into the request's extras, replacing
 * any earlier value.
 */
package app.router

/**
 * Extras 布尔值写入动作
 */
class PutBooleanAction(
    private val request: LaunchRequest,
    private val key: String,
    private val value: Boolean
) : () -> Unit {
    override fun invoke() {
        request.extras.also {
            it.putBoolean(key, value)
        }
    }
}
