/*
 * Shows one zip entry as a lazy list item by passing it to ImageFromZip; the item scope goes
 * unused.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ApplicationPageGalleryItem : @Composable (LazyItemScope, OpenableZipEntry) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, entry: OpenableZipEntry) {
        ImageFromZip(entry)
    }
}
