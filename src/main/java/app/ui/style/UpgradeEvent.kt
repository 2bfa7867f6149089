/*
 * The two events the upgrade view model handles: starting the download and cancelling the upgrade.
 */
package app.ui.style

import app.mvi.event.Event

sealed interface UpgradeEvent : Event{

    object StartDownloadEvent : UpgradeEvent
    object CancelUpgradeEvent : UpgradeEvent
}
