/*
 * Turns a floating action button lambda that takes a page into a no-argument composable by binding
 * the stored PageInfo.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.runtime.Composable

open class FloatingActionContent(private val floatingActionButton: @Composable() (PageInfo) -> Unit, private val pageInfo: PageInfo) : @Composable () -> Unit {
	@Composable
	override fun invoke(): Unit {
		floatingActionButton(pageInfo)
	}
}
