/*
 * Declares an empty singleton with no members or state.
 */
package app.camera.capture

object CameraState
