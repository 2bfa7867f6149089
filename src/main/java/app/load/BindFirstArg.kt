/*
 * Fixes the first argument of a three-argument function, leaving a two-argument function.
 */
package app.load

class BindFirstArg<A, B, C, R>(
  private val function: (A, B, C) -> R,
  private val argument: A
) : (B, C) -> R {
  override fun invoke(p1: B, p2: C) = function(argument, p1, p2)
}
