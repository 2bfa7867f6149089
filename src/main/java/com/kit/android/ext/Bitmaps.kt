package com.kit.android.ext

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/** Compresses this bitmap into bytes; a null format means JPEG. */
fun Bitmap.toByteArray(format: Bitmap.CompressFormat? = null, quality: Int = 100): ByteArray {
    val out = ByteArrayOutputStream()
    compress(format ?: Bitmap.CompressFormat.JPEG, quality, out)
    return out.toByteArray()
}
