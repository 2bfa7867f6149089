package app.ui.style

object StartDownloadEventLambda : Function0<UpgradeEvent.StartDownloadEvent> {

    /**
     * Always returns the same StartDownloadEvent object, so every click sends one shared instance.
     */
    override fun invoke(): UpgradeEvent.StartDownloadEvent {
        return UpgradeEvent.StartDownloadEvent
    }
}
