/*
 * Decodes a zip entry's bytes into a bitmap on the IO dispatcher, scales it to the size given in
 * info, and stores it in the shared state with scale 1/density, starting the open transition
 * first.
 */
package com.soywiz.apps.zipimageviewer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadImageFromZip(entry: OpenableZipEntry, transition: OpenCloseTransitionState, info: ImageInfo, imageBitmap: MutableState<ImageBitmapWithInfo?>, screenInfo: ScreenInfo) = withContext(Dispatchers.IO) {
    val data = entry.bytes()
    val opts = BitmapFactory.Options()
    val img = BitmapFactory.decodeByteArray(data, 0, data.size, opts)

    transition.open()
    // If decoding returns null, a blank 1x1 image is stored, so the state never holds null after
    // this call.
    val finalImg: ImageBitmap = img?.let { Bitmap.createScaledBitmap(it, info.width, info.height, true)?.asImageBitmap() } ?: ImageBitmap(1, 1)
    imageBitmap.value = ImageBitmapWithInfo(finalImg, 1f / screenInfo.density)
}
