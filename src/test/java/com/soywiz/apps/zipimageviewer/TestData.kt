/*
 * Builds the inputs the tests share: PNG bytes with two coloured halves, zip files from name and
 * byte pairs, and a colour match that allows small errors.
 */
package com.soywiz.apps.zipimageviewer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.abs

/** A PNG of [width] x [height], its left half [left] and its right half [right]. */
fun png(width: Int, height: Int, left: Int, right: Int = left): ByteArray {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).apply {
        drawColor(left)
        // The right half starts at width/2; with right defaulting to left the image is one colour,
        // e.g. png(40, 40, BLUE).
        drawRect(width / 2f, 0f, width.toFloat(), height.toFloat(), Paint().apply { color = right })
    }
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}

/** Writes a zip holding [entries] (name to bytes) to [file]. */
fun zip(file: File, vararg entries: Pair<String, ByteArray>): File = file.also {
    // Parent folders are made first, so paths like picked/My comic.cbz need no setup.
    it.parentFile?.mkdirs()
    ZipOutputStream(it.outputStream()).use { out ->
        for ((name, bytes) in entries) {
            out.putNextEntry(ZipEntry(name))
            out.write(bytes)
            out.closeEntry()
        }
    }
}

/** Whether [pixel] is [color], allowing for JPEG's small errors. */
fun isColor(pixel: Int, color: Int) = abs(Color.red(pixel) - Color.red(color)) < 12 &&
    abs(Color.green(pixel) - Color.green(color)) < 12 && abs(Color.blue(pixel) - Color.blue(color)) < 12
