/*
 * Opens a zip archive when constructed, lists its entries in name order and picks out those with
 * image extensions.
 */
package com.soywiz.apps.zipimageviewer

import java.io.File
import java.util.Locale
import java.util.zip.ZipFile

class ZipState(val file: File) {
	/**
	 * If opening fails, the error is printed and zip stays null, so both lists come out empty.
	 */
	val zip = try { ZipFile(file) } catch (e: Throwable) { e.printStackTrace(); null }
	val files = (zip?.entries()?.toList() ?: emptyList()).sortedWith { a, b ->
		WindowsExplorerStringComparator.compare(a.name, b.name)
	}.map { OpenableZipEntry(it, zip!!) }

	val imageFiles = files.filter {
		val s = it.name.lowercase(Locale.getDefault())
		s.endsWith(".jpeg") || s.endsWith(".jpg") ||
		s.endsWith(".jfif") ||
		s.endsWith(".png") ||
		s.endsWith(".webp") ||
		s.endsWith(".gif") ||
		s.endsWith(".bmp")
	}
}
