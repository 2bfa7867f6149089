/*
 * Copies the top-left radius into entries 0 and 1 of the shared radii array, then sets the changed
 * flag.
 */
package app.gradient

import kotlin.jvm.internal.Ref

class TopLeftRadiusUpdater(
    private val radii: FloatArray,
    private val source: CornerRadii,
    private val changed: Ref.BooleanRef
) :
    Function0<Unit> {
    override fun invoke() {
        radii[0] = source.topLeft
        radii[1] = source.topLeft
        changed.element = true
    }
}
