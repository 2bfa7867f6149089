/*
 * Copies the bottom-right radius into entries 4 and 5 of the shared radii array, then sets the
 * changed flag.
 */
package app.gradient

import kotlin.jvm.internal.Ref

class BottomRightRadiusUpdater(
    private val radii: FloatArray,
    private val source: CornerRadii,
    private val changed: Ref.BooleanRef
) :
    Function0<Unit> {
    override fun invoke() {
        radii[4] = source.bottomRight
        radii[5] = source.bottomRight
        changed.element = true
    }
}
