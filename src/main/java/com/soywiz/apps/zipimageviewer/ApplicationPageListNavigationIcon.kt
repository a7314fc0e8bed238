/*
 * One shared composable (PageInfo) -> Unit instance, given its erased invoke by the ComposeBridges
 * step.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.runtime.Composable

/**
 * Draws nothing for each page; the page info is accepted and ignored.
 */
object ApplicationPageListNavigationIcon : @Composable (PageInfo) -> Unit {
    @Composable
    override fun invoke(it: PageInfo) {
    }
}
