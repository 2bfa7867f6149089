/*
 * Outcomes of an update attempt; UpdateDialogFlow treats only SUCCESS as success.
 */
package app.helper

enum class UpdateResult {
    SUCCESS,CANCEL,NO_NEW,ERROR
}
