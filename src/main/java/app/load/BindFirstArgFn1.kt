/*
 * Fixes the first argument of a two-argument function, leaving a one-argument function.
 */
package app.load

internal class BindFirstArgFn1<A, B, R>(
  val function: (A, B) -> R,
  private val argument: A
) : (B) -> R {
  override fun invoke(p1: B): R = function(argument, p1)

}
