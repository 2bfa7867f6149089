/*
 * View model holding screen state and an effect stream as LiveData, with writable sources exposed
 * alongside their read-only views.
 */
package app.mvi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.livedata.SingleLiveEvent

abstract class MviViewModel<STATE, EFFECT : Effect>(initialState: STATE) : ViewModel() {

    val mutableState = MutableLiveData<STATE>(initialState)
    val mutableEffects = SingleLiveEvent<EFFECT?>()

    val state: LiveData<STATE> = mutableState
    val effects: LiveData<EFFECT?> = mutableEffects

    fun currentState(): STATE {
        // The state starts at initialState, so this throws IllegalStateException only if a null
        // value was stored.
        return state.value ?: error("viewState was queried before being initialized")
    }

}
