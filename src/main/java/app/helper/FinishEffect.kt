/*
 * An Effect value carrying an optional Bundle, null when none is given.
 */
package app.helper

import android.os.Bundle
import app.mvi.Effect

data class FinishEffect(val bundle: Bundle? = null) : Effect
