/*
 * Represents an authorization outcome: success with a code, or cancelled, denied or failed.
 */
package app.helper

sealed interface AuthResult {
    data class Success(val code: String) : AuthResult
    object Cancelled : AuthResult
    object Denied : AuthResult
    object Failed : AuthResult
}
