/*
 * View model shorthand for screens whose effects are plain Effect values.
 */
package app.mvi

abstract class StateViewModel<STATE>(initialState: STATE) : MviViewModel<STATE, Effect>(initialState)
