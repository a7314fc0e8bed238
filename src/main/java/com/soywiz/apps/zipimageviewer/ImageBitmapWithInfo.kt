/*
 * Pairs a bitmap with the factor that converts its pixels to dp.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.ui.graphics.ImageBitmap

data class ImageBitmapWithInfo(val bmp: ImageBitmap, val scale: Float = 1f) {
    val widthInDp: Float get() = bmp.width * scale
    val heightInDp: Float get() = bmp.height * scale
}
