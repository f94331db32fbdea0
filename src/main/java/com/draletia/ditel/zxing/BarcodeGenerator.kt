/*
 * Renders a string as a barcode Bitmap with ZXing: encodeAsBitmap picks a character set, encodes a
 * BitMatrix and copies each module into ARGB pixels; write failures and unsupported formats yield
 * null.
 */
package com.draletia.ditel.zxing

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import java.util.EnumMap

class BarcodeGenerator {
    private val TAG = BarcodeGenerator::class.java.simpleName

    /**
     * Packed ARGB ints in the form Bitmap.setPixels expects.
     */
    private val WHITE = -0x1
    private val BLACK = -0x1000000

    fun generateBarCodeBitmap(barcodeFormat: BarcodeFormat, barcodeStr: String,
                              width: Int, height: Int): Bitmap? {
        try {
            // A WriterException is printed and turned into null, so callers only need a null
            // check.
            return encodeAsBitmap(barcodeStr, barcodeFormat, width, height)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    @Throws(WriterException::class)
    private fun encodeAsBitmap(contents: String?,
                               format: BarcodeFormat,
                               img_width: Int,
                               img_height: Int): Bitmap? {
        if (contents == null) {
            return null
        }

        // Hints stay null unless a character beyond Latin-1 needs UTF-8, leaving the writer's
        // default otherwise.
        var hints: MutableMap<EncodeHintType, Any>? = null
        val encoding = guessAppropriateEncoding(contents)
        if (encoding != null) {
            hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
            hints.put(EncodeHintType.CHARACTER_SET, encoding)
        }
        val writer = MultiFormatWriter()
        val result: BitMatrix
        try {
            // Pixel sizes are read back from the matrix rather than from the requested img_width
            // and img_height.
            result = writer.encode(contents, format, img_width,
                    img_height, hints)
        } catch (iae: IllegalArgumentException) {
            // Unsupported format
            return null
        }

        val width = result.width
        val height = result.height
        // Row-major layout: module (x, y) lands at y * width + x, so x=3, y=2 in a 100-wide matrix
        // goes to index 203.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (result.get(x, y))
                    BLACK
                else
                    WHITE
            }
        }

        val bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }


    private fun guessAppropriateEncoding(contents: CharSequence): String? {
        // Very crude at the moment
        for (i in 0 until contents.length) {
            // Any char above 0xFF, such as '€' at 0x20AC, forces UTF-8; "café" stays within
            // Latin-1 and returns null.
            if (contents[i].toInt() > 0xFF) {
                return "UTF-8"
            }
        }
        return null
    }

}
