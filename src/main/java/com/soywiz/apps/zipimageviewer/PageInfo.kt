/*
 * Exposes the progress ratio of a page's open/close transition state.
 */
package com.soywiz.apps.zipimageviewer

class PageInfo(val transition: OpenCloseTransitionState) {
    val transitionRatio: Float get() = transition.ratio
}
