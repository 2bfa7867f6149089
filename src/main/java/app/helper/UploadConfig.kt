/*
 * Upload limits, with maxByteSize defaulting to -1 and minQuality to 80.
 */
package app.helper

data class UploadConfig(var maxByteSize: Int = -1, var minQuality: Int = 80)
