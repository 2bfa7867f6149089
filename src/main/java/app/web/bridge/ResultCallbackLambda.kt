/*
 * Turns a Boolean result into the callback's success flag and message, where the message is "true"
 * or "false".
 */
package app.web.bridge

internal class ResultCallbackLambda(
    private val callback: (Boolean, String) -> Unit
) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        val success = result as Boolean
        callback.invoke(success, success.toString())
    }
}
