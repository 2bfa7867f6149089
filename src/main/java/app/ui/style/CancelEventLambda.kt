/*
 * Returns the cancel-upgrade event each time it is invoked.
 */
package app.ui.style

object CancelEventLambda : () -> UpgradeEvent by {
    UpgradeEvent.CancelUpgradeEvent
}
