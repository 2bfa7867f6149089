package app.helper

class TryShowNotificationAction(private val owner: b.k.a.r, private val onResult: (Boolean) -> Unit) {

    suspend operator fun invoke() {
        // onResult is handed on only when this returns true.
        if (Utils.coStartNotificationSettingActivity(owner)) {
            Utils.requestNotificationPermission(onResult)
        }
    }
}
