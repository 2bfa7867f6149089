/*
 * Declares no members; each GradientConfig creates its own Stroke instance.
 */
package app.gradient

class Stroke {
}
