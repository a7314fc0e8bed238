/*
 * Manages private storage of imported zip files and their cover thumbnails. A picked file is
 * copied into zipsDir under a sanitized, non-clashing name. The first image in the copy is then
 * decoded, halved if wider than tall, and scaled to fit 256×256. It is saved as a JPEG in
 * coversDir, named after the copied file. Listing returns the stored zips in natural name order.
 */
package com.soywiz.apps.zipimageviewer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.geometry.Size
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StorageService(val context: Context) {
    /**
     * Created on construction so later listing and writes find the folders present.
     */
    val zipsDir: File = File(context.filesDir, "zips").also { it.mkdirs() }
    val coversDir: File = File(context.filesDir, "covers").also { it.mkdirs() }

    suspend fun selectFile(): FileRef? {
        // Yields null if the context is not a BaseActivity or no result URI comes back.
        return (context as? BaseActivity)?.startActivtyForResult(
            Intent.createChooser(Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT), "Select a file")
        )?.data?.data?.let { FileRef(context, it) }
    }

    suspend fun listZips(): List<File> = withContext(Dispatchers.IO) {
        zipsDir.listFiles()?.toList()?.sortedWith(WindowsExplorerFileComparator) ?: emptyList()
    }

    suspend fun addFile(file: FileRef) = withContext(Dispatchers.IO) {
        val output = File(zipsDir, localFileName(file.name)).getUnexistantFile()
        file.open().use { input ->
            FileOutputStream(output).use { output ->
                input?.copyTo(output, 8 * 1024 * 1024)
            }
        }
        // If the archive holds no image, the zip is kept but gets no cover.
        val firstPage = ZipState(output).imageFiles.firstOrNull() ?: return@withContext
        val firstPageBytes = firstPage.bytes()
        // Wide images are treated as double-page spreads: keep only the left half for the cover
        val bitmap = BitmapFactory.decodeByteArray(firstPageBytes, 0, firstPageBytes.size)?.let {
            if (it.width > it.height) Bitmap.createBitmap(it, 0, 0, it.width / 2, it.height) else it
        }
        val newSize = bitmap?.let { Size(it.width.toFloat(), it.height.toFloat()).scaleToFit(Size(256f, 256f)) }
        if (bitmap != null && newSize != null) {
            val bytes = Bitmap.createScaledBitmap(bitmap, newSize.width.toInt(), newSize.height.toInt(), true).compressToByteArray(Bitmap.CompressFormat.JPEG, 85)
            File(coversDir, "${output.name}.jpg").writeBytes(bytes)
        }
    }

    private fun localFileName(name: String): String {
        val single = name.replace('/', '_').replace('\\', '_')
        // Slashes become underscores so the name stays one level inside zipsDir; "." and ".." get
        // a prefix, e.g. ".." becomes "_..".
        return if (single == "." || single == "..") "_$single" else single
    }

    /**
     * selected runs whether picking succeeds or throws, and before any copy starts.
     */
    suspend fun addSelectedFile(selected: () -> Unit) {
        val file = try {
            selectFile()
        } finally {
            selected()
        }
        if (file != null) {
            addFile(file)
        }
    }
}
