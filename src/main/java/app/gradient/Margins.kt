/*
 * Four integer edge offsets, each starting at zero until assigned.
 */
package app.gradient

class Margins {
    var left: Int = 0
    var top: Int = 0
    var right: Int = 0
    var bottom: Int = 0
}
