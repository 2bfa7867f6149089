/*
 * Decodes a QR code from a Bitmap by binarizing a BitmapLuminanceSource with HybridBinarizer. It
 * then runs one shared QRCodeReader with hints for QR only, UTF-8 text and extra effort.
 */
package qrcode

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.util.EnumMap

object QrDecoder {

    private val reader by lazy { QRCodeReader() }
    private val decodeHints by lazy {
        EnumMap<DecodeHintType, Any>(DecodeHintType::class.java).apply {
            put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE)
            put(DecodeHintType.CHARACTER_SET, "UTF-8")
            put(DecodeHintType.TRY_HARDER, true)
        }
    }

    fun decode(bitmap: Bitmap): String? {
        val source = BitmapLuminanceSource(bitmap)
        val bc = BinaryBitmap(HybridBinarizer(source))
        // ZXing throws, for example NotFoundException, when no code is found, so failure surfaces
        // as an exception rather than null.
        val text = reader.decode(bc, decodeHints).text
        reader.reset()
        return text
    }
}
