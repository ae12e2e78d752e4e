package com.milelix.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

/** 图片入库前压缩用：最长边上限与压缩质量。 */
const val SHRINK_MAX_EDGE = 720
/**
 * Quality on a 0–100 scale for the encoder.
 */
const val SHRINK_QUALITY = 82

/**
 * Scales a picked image down to [SHRINK_MAX_EDGE] on its longest edge and re-encodes it as JPEG at
 * [SHRINK_QUALITY]; bytes that don't decode as an image are returned as they came.
 */
fun shrinkImage(image: PickedImage): PickedImage {
    val src = BitmapFactory.decodeByteArray(image.bytes, 0, image.bytes.size) ?: return image
    val scale = minOf(1f, SHRINK_MAX_EDGE.toFloat() / maxOf(src.width, src.height))
    val bmp = if (scale < 1f) {
        Bitmap.createScaledBitmap(src, maxOf(1, (src.width * scale).roundToInt()), maxOf(1, (src.height * scale).roundToInt()), true)
    } else src
    val out = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.JPEG, SHRINK_QUALITY, out)
    return PickedImage(out.toByteArray(), "jpg")
}
