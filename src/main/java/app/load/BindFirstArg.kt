package app.load

class BindFirstArg(
  private val function: (Any?, Any?, Any?) -> Any?,
  private val argument: Any?
) : (Any?, Any?) -> Any? {
  /**
   * invoke(a, b) calls function(argument, a, b).
   */
  override fun invoke(p1: Any?, p2: Any?) = function(argument, p1, p2)
}
