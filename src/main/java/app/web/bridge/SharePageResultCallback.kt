/*
 * Passes a Boolean share result on as the flag and its text.
 */
package app.web.bridge

class SharePageResultCallback(
  private val callback: (Boolean, String) -> Unit
) : (Boolean) -> Unit {
  override fun invoke(result: Boolean) = run { callback(result,result.toString()) }
}
