/*
 * Holds screen pixels and density; dp equals pixels divided by density, e.g. 1080 / 2.625 ≈ 411.4.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.ui.unit.Dp

data class ScreenInfo(val density: Float, val width: Int, val height: Int) {
    val widthDp = Dp(width / density)
    val heightDp = Dp(height / density)
}
