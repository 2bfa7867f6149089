/*
 * Lists three gradient kinds, each carrying an integer code from 0 to 2.
 */
package app.gradient

enum class GradientType(val value: Int) {
    LINEAR(0),
    RADIAL(1),
    SWEEP(2)
}
