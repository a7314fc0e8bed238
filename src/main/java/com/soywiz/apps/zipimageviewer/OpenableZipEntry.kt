/*
 * Pairs a zip entry with its archive to expose the entry's sizes and readable bytes.
 */
package com.soywiz.apps.zipimageviewer

import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class OpenableZipEntry(val entry: ZipEntry, val zip: ZipFile) : BytesReadable {
    val name: String get() = entry.name
    override val size: Long get() = entry.size
    val compressedSize: Long get() = entry.compressedSize

    /**
     * Reads through the owning ZipFile, so that archive must stay open.
     */
    override fun Unit.open(): InputStream = zip.getInputStream(entry)
}
