/*
 * Draws the filled Add material icon as a composable object, with no content description or
 * modifier given.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable

object ApplicationPageListAddIcon : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(Icons.Filled.Add)
    }
}
