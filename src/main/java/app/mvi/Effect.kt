/*
 * Marker type for one-off view model outputs such as toasts and finishing.
 */
package app.mvi

interface Effect
