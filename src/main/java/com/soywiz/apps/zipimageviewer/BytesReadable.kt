/*
 * A byte source with a known size that can open streams.
 */
package com.soywiz.apps.zipimageviewer

import java.io.InputStream

interface BytesReadable {
    val size: Long
    fun Unit.open(): InputStream
}
