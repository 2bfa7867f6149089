/*
 * Adapts a Boolean result into the two-argument callback, e.g. true becomes (true, "true").
 */
package app.web.bridge

class ResultCallback(private val callback: (Boolean,String)->Unit) : (Boolean) -> Unit {
  override fun invoke(result: Boolean): Unit = run { callback(result,result.toString()) }
}
