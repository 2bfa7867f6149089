package app.camera.capture

/** Turns each tap on the album button into the album event. */
object AlbumClickMapper : () -> CameraEvent {
    override fun invoke(): CameraEvent = CameraEvent.AlbumClick
}
