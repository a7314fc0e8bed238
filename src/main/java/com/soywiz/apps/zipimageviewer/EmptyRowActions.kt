/*
 * An actions slot for a RowScope that draws nothing and ignores both its scope and its page.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

open class EmptyRowActions : @Composable RowScope.(PageInfo) -> Unit {
	@Composable
	override fun invoke(scope: RowScope, pageInfo: PageInfo): Unit {
	}
}
