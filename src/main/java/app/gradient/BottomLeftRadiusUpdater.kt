/*
 * Copies the bottom-left radius into entries 6 and 7 of the shared radii array, then sets the
 * changed flag.
 */
package app.gradient

import kotlin.jvm.internal.Ref

class BottomLeftRadiusUpdater(
    private val radii: FloatArray,
    private val source: CornerRadii,
    private val changed: Ref.BooleanRef
) :
    Function0<Unit> {
    override fun invoke() {
        radii[6] = source.bottomLeft
        radii[7] = source.bottomLeft
        changed.element = true
    }
}
