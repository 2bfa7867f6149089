/*
 * Wraps an outcome: value is null on failure and throws when success has no value.
 */
package app.async

class Result<O>(
    val success: Boolean,
    private val rawValue: O? = null
) {
    val value get() = if (success) rawValue!! else null

    constructor(success: Boolean, rawValue: O?, error: Throwable?) : this(success, rawValue)
}
