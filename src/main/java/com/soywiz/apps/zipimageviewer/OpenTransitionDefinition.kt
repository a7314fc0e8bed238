/*
 * Builds the open/close animation so that ratioKey is 0 in CLOSED and 1 in OPENED, and the object
 * can be passed wherever a definition builder of this type is expected.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.animation.core.TransitionDefinition
import androidx.compose.animation.core.tween

object OpenTransitionDefinition : (TransitionDefinition<OpenState>) -> Unit {
    override fun invoke(it: TransitionDefinition<OpenState>) {
        it.state(OpenState.CLOSED) {
            set(ratioKey, 0f)
        }
        it.state(OpenState.OPENED) {
            set(ratioKey, 1f)
        }
        // Both directions use the same 300 ms tween with no delay, so ratio takes as long to rise
        // from 0 to 1 as to fall back.
        it.transition(OpenState.CLOSED, OpenState.OPENED) {
            ratioKey using tween(
                durationMillis = 300,
                delayMillis = 0
            )
        }
        it.transition(OpenState.OPENED, OpenState.CLOSED) {
            ratioKey using tween(
                durationMillis = 300,
                delayMillis = 0
            )
        }
    }
}
