/*
 * The two states of the list-item slide transition.
 */
package com.soywiz.apps.zipimageviewer

enum class ListItemAnimationState {
    INITIAL, FINAL
}
