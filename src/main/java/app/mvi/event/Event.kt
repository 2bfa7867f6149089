/*
 * Marker type for user events passed through EventDispatcher to a listener.
 */
package app.mvi.event

interface Event
