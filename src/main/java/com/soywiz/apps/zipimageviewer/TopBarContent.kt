/*
 * Builds a TopAppBar that shows the title as text and binds the stored PageInfo into the
 * navigation icon and actions lambdas.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable

open class TopBarContent(private val navigationIcon: (@Composable (PageInfo) -> Unit)?, private val pageInfo: PageInfo, private val title: String, private val actions: @Composable RowScope.(PageInfo) -> Unit) : @Composable () -> Unit {
	@Composable
	override fun invoke(): Unit {
		TopAppBar(title = @Composable() {
			Text(title)
		},
			navigationIcon = navigationIcon?.let { icon -> @Composable { icon(pageInfo) } },
			actions = @Composable() {
				actions(pageInfo)
			})
	}
}
