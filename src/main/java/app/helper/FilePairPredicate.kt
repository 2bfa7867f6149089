/*
 * Defines a yes-or-no test on a source file and a target file.
 */
package app.helper

import java.io.File

interface FilePairPredicate {
    fun test(source: File, target: File): Boolean
}
