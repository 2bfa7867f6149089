/*
 * Wraps a CameraX FocusMeteringAction in an Effect value.
 */
package app.camera.capture

import androidx.camera.core.FocusMeteringAction
import app.mvi.Effect

data class StartFocusAndMetering(val action: FocusMeteringAction) : Effect
