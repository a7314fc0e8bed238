package com.soywiz.apps.zipimageviewer

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * The padding is ignored; body receives only the page.
 */
open class BodyContent(private val body: @Composable() (PageInfo) -> Unit, private val pageInfo: PageInfo) : @Composable (PaddingValues) -> Unit {
	@Composable
	override fun invoke(padding: PaddingValues): Unit {
		body(pageInfo)
	}
}
