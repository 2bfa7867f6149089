/*
 * Defines the focus events: reset, focus on a metering point, or default.
 */
package app.camera.capture

import androidx.camera.core.MeteringPoint
import app.mvi.event.Event

sealed interface FocusAction : Event {
    object ResetAction : FocusAction

    data class FocusMeteringAction(var point: MeteringPoint) : FocusAction

    object DefaultAction : FocusAction
}
