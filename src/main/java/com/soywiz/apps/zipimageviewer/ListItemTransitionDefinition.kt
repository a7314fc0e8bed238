/*
 * Sets up the list-item animation as a function applied to a TransitionDefinition: two states,
 * with slideValue at 90dp in INITIAL and 0dp in FINAL, plus a timed spec for the INITIAL to FINAL
 * change only. Being an object, it is one shared setup for every caller.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.animation.core.TransitionDefinition
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.dp

object ListItemTransitionDefinition : (TransitionDefinition<ListItemAnimationState>) -> Unit {
    override fun invoke(it: TransitionDefinition<ListItemAnimationState>) {
        it.state(ListItemAnimationState.INITIAL) {
            set(slideValue, 90.dp)
        }
        it.state(ListItemAnimationState.FINAL) {
            set(slideValue, 0.dp)
        }
        // Only INITIAL to FINAL animates: the 90dp offset slides to 0 over 300 ms after a 100 ms
        // delay, 400 ms total.
        it.transition(ListItemAnimationState.INITIAL, ListItemAnimationState.FINAL) {
            slideValue using tween(
                durationMillis = 300,
                delayMillis = 100
            )
        }
    }
}
