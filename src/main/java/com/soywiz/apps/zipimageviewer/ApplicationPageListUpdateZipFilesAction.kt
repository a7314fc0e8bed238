/*
 * Wraps the zip file list refresh as a suspend lambda with a CoroutineScope receiver, so it can be
 * passed straight to launch; the scope itself goes unused.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope

class ApplicationPageListUpdateZipFilesAction(private val isLoading: MutableState<Int>, private val storage: StorageService, private val files: MutableState<List<File>>) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ApplicationPageListUpdateZipFiles(isLoading, storage, files)
    }
}
