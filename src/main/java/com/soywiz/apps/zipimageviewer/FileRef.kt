/*
 * Wraps a content URI and reads its display name and size once, at construction, through a
 * content-resolver query. If the query returns null, the defaults remain: name unknown and size
 * -1. A missing name column throws, and open asks the resolver for a new stream each call.
 */
package com.soywiz.apps.zipimageviewer

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.InputStream

class FileRef(val context: Context, val uri: Uri) {
    var name: String = "unknown"
        private set
    var size: Long = -1L
        private set

    init {
        context.contentResolver.query(uri, null, null, null, null)?.use {
            it.moveToFirst()
            size = it.getLong(it.getColumnIndex(OpenableColumns.SIZE))
            name = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
        }
    }

    fun open(): InputStream? = context.contentResolver.openInputStream(uri)

    override fun toString(): String = "FileRef(${name})"
}
