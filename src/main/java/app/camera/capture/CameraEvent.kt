package app.camera.capture

import app.mvi.event.Event

/** What the scan screen reports to its view model. */
sealed interface CameraEvent : Event {
    /** The album button was tapped: pick a picture and decode the QR code in it. */
    object AlbumClick : CameraEvent
}
