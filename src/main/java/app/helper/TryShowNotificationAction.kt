/*
 * Requests notification permission, reporting to onResult, only when opening the notification
 * settings for owner returns true.
 */
package app.helper

class TryShowNotificationAction(private val owner: androidx.fragment.app.FragmentActivity, private val onResult: (Boolean) -> Unit) {

    suspend operator fun invoke() {
        if (Utils.coStartNotificationSettingActivity(owner)) {
            Utils.requestNotificationPermission(onResult)
        }
    }
}
