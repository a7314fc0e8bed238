/*
 * Wraps an animation TransitionState with two Boolean flags: open, close and stop set them to
 * false/true, true/false and false/false, while ratio reads the animated ratioKey value and iratio
 * gives 1 minus it.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.animation.TransitionState
import androidx.compose.runtime.MutableState

class OpenCloseTransitionState(
    val state: TransitionState,
    val oldState: MutableState<Boolean>,
    val newState: MutableState<Boolean>
) {
    val ratio: Float get() = state[ratioKey]
    val iratio: Float get() = 1f - ratio
    fun open() {
        oldState.value = false
        newState.value = true
    }

    fun close() {
        oldState.value = true
        newState.value = false
    }

    fun stop() {
        oldState.value = false
        newState.value = false
    }
}
