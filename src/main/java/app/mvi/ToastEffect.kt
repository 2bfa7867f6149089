/*
 * Effect carrying a message that MviActivity.handleEffect shows as a toast.
 */
package app.mvi

data class ToastEffect(val msg: CharSequence) : Effect
