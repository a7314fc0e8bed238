/*
 * Decodes a cover file into a Compose ImageBitmap and stores it in the given MutableState, so
 * readers of that state recompose. The transition is opened only after a bitmap, real or blank, is
 * set.
 */
package com.soywiz.apps.zipimageviewer

import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File

fun loadAlbumCoverImage(imageBitmap: MutableState<ImageBitmap?>, imageFile: File, transition: OpenCloseTransitionState) {
    val img = BitmapFactory.decodeFile(imageFile.absolutePath)?.asImageBitmap()
    // A missing or undecodable file yields null, so a blank 100x100 bitmap is shown instead.
    imageBitmap.value = img ?: ImageBitmap(100, 100)
    transition.open()
}
