/*
 * Builds a ZipState from the file and stores it in the shared MutableState, which makes readers of
 * that state recompose. The scope is unused.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope

open class LoadZipTask(private val zipFile: MutableState<ZipState?>, private val file: File) : suspend CoroutineScope.() -> Unit {
	override suspend fun invoke(scope: CoroutineScope): Unit {
		zipFile.value = ZipState(file)
		println("Loaded zip")
	}
}
