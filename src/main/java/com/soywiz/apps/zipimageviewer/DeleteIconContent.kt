/*
 * Draws the default filled delete icon as a composable lambda that takes no arguments.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable

open class DeleteIconContent : @Composable () -> Unit {
	@Composable
	override fun invoke(): Unit {
		Icon(Icons.Default.Delete)
	}
}
