package app.load

internal class BindFirstArgFn1(
  val function: (Any?, Any?) -> Any?,
  private val argument: Any?
) : (Any?) -> Any? {
  /**
   * invoke(x) calls function(argument, x).
   */
  override fun invoke(p1: Any?): Any? = function(argument, p1)

}
