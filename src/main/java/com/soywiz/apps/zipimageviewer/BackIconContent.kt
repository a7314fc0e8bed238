/*
 * Draws a back-arrow icon whose size and opacity both follow the page's transitionRatio.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale

open class BackIconContent(private val pageInfo: PageInfo) : @Composable () -> Unit {
	@Composable
	override fun invoke(): Unit {
		// At a ratio of 0.5, the arrow is half size and half opaque.
		Icon(Icons.Default.ArrowBack,
			modifier = Modifier.scale(pageInfo.transitionRatio).alpha(pageInfo.transitionRatio))
	}
}
