/*
 * Same empty composable slot as EmptyFloatingActionButton, also open for overriding invoke.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.runtime.Composable

/**
 * A second slot that also renders nothing for any page.
 */
open class EmptyPageBody : @Composable (PageInfo) -> Unit {
	@Composable
	override fun invoke(pageInfo: PageInfo): Unit {
	}
}
