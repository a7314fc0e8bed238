/*
 * Click handler that launches a coroutine which adds a file the user selects through storage, then
 * refreshes the shared file list, counting the work in a loading counter.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ApplicationPageListLaunchOnClick(private val coroutineScope: CoroutineScope, private val storage: StorageService?, private val isLoading: MutableState<Int>, private val files: MutableState<List<File>>) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            try {
                // With a null storage the add step is skipped, but the refresh still runs.
                storage?.addSelectedFile {
                    isLoading.value++
                }
                ApplicationPageListUpdateZipFiles(isLoading, storage, files)
            } finally {
                isLoading.value--
            }
        }
    }
}
