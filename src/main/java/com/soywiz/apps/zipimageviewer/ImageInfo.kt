/*
 * Image pixel size. fitScreen keeps the aspect ratio at screen width, so 1000x1500 on a 1080-wide
 * screen gives 1080x1620.
 */
package com.soywiz.apps.zipimageviewer

data class ImageInfo(
    val width: Int,
    val height: Int
) {
    fun fitScreen(info: ScreenInfo): ImageInfo {
        return ImageInfo(
            info.width,
            (height.toDouble() / width.toDouble() * info.width.toDouble()).toInt()
        )
    }
}
