/*
 * Declares no members; each Layer creates its own Padding instance.
 */
package app.gradient

class Padding {
}
