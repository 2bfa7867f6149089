package common.util

import kotlin.math.roundToInt

/**
 * Rounds a pixel size computed as a float to whole pixels, e.g. 1080 * 0.5f gives 540.
 */
fun roundToPixels(value: Float): Int = value.roundToInt()
