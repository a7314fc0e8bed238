/*
 * Lays out one horizontal row of album cover cards, one card per file in the list. Each card shows
 * the file name and a cover image from the storage covers directory, named as the file name plus
 * ".jpg". Clicking a card passes its file to selectGallery.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.File

class ApplicationPageListFileRow(private val storage: StorageService, private val screenInfo: ScreenInfo, private val selectGallery: (File) -> Unit) : @Composable (LazyItemScope, List<File>) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, files: List<File>) {
        androidx.compose.foundation.layout.Row(
            modifier = Modifier.padding(0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            for (file in files) {
                // Card width is a third of the screen minus 8dp, so a 360dp wide screen gives 360
                // / 3 - 8 = 112dp per card.
                AlbumCoverCard(file.name, File(storage.coversDir, "${file.name}.jpg"), width = (screenInfo.widthDp / 3) - 8.dp, onClick = {
                    selectGallery(file)
                })
            }
        }
    }
}
