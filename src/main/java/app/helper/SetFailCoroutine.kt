/*
 * Wraps a boolean callback so that invoking it always reports false.
 */
package app.helper

class SetFailCoroutine(private val callback: (success: Boolean) -> Unit) {
    operator fun invoke() {
        callback.invoke(false)
    }
}
