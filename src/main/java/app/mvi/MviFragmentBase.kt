/*
 * Fragment base fixed to plain Effect, adding a mutable timestamp and flag.
 */
package app.mvi

abstract class MviFragmentBase<STATE, VM : MviViewModel<STATE, Effect>> : MviFragment<STATE, Effect, VM>() {

    var timestamp: Long = 0L

    var flag: Boolean = false
}
