/*
 * Composes nothing for a PageInfo; open, so subclasses may override invoke, and ComposeBridges
 * adds its erased bridge.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.runtime.Composable

/**
 * Renders nothing whatever page it receives, so the slot stays blank.
 */
open class EmptyFloatingActionButton : @Composable (PageInfo) -> Unit {
	@Composable
	override fun invoke(pageInfo: PageInfo): Unit {
	}
}
