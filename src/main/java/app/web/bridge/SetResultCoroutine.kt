/*
 * A suspendable task that, when run, passes a fixed success flag and message to the page callback.
 */
package app.web.bridge

internal class SetResultCoroutine(
    private val callback: (Boolean, String) -> Unit,
    private val success: Boolean,
    private val message: String
) : SuspendFunction {

    override suspend fun invoke() {
        callback.invoke(success, message)
    }
}
