/*
 * Copies the top-right radius into entries 2 and 3 of the shared radii array, then sets the
 * changed flag.
 */
package app.gradient

import kotlin.jvm.internal.Ref

class TopRightRadiusUpdater(
    private val radii: FloatArray,
    private val source: CornerRadii,
    private val changed: Ref.BooleanRef
) :
    Function0<Unit> {
    override fun invoke() {
        radii[2] = source.topRight
        radii[3] = source.topRight
        changed.element = true
    }
}
