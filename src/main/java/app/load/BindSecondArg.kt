package app.load

class BindSecondArg(
  private val function: (Any?, Any?, Any?) -> Any?,
  private val argument: Any?
) : (Any?, Any?) -> Any? {
  /**
   * The bound argument goes in the middle: invoke(a, b) calls function(a, argument, b).
   */
  override fun invoke(p1: Any?, p2: Any?): Any? = function(p1, argument, p2)
}
