/*
 * Fixes the middle argument of a three-argument function; the other two arguments pass through in
 * order.
 */
package app.load

class BindSecondArg<A, B, C, R>(
  private val function: (A, B, C) -> R,
  private val argument: B
) : (A, C) -> R {
  override fun invoke(p1: A, p2: C): R = function(p1, argument, p2)
}
