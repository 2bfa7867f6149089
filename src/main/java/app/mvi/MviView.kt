/*
 * Contract shared by MVI screens: one view model and a render(state) call.
 */
package app.mvi

interface MviView<STATE, EFFECT : Effect, VM : MviViewModel<STATE, EFFECT>> {

    val viewModel: VM

    fun render(state: STATE?)
}
