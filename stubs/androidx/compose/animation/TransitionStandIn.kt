// Stand-in for the early Compose transition(definition, initState, toState), its TransitionState
// and DpPropKey: every key of the definition is animated by the served updateTransition.
package androidx.compose.animation

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.PropKey
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TransitionDefinition
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.updateTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

class DpPropKey(label: String = "DpPropKey") : PropKey<Dp, AnimationVector1D>(Dp.VectorConverter, label)

/** The current value of each key of a running transition. */
class TransitionState(private val values: Map<PropKey<*, *>, State<*>>) {
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: PropKey<T, *>): T = values.getValue(key).value as T
}

/** Starts at initState's values and animates to toState's, re-targeting when toState changes. */
@Composable
fun <S> transition(definition: TransitionDefinition<S>, initState: S, toState: S): TransitionState {
    val transitionState = remember { MutableTransitionState(initState) }
    transitionState.targetState = toState
    val transition = updateTransition(transitionState, label = "transition")
    val values = LinkedHashMap<PropKey<*, *>, State<*>>()
    for (key in definition.keys) {
        @Suppress("UNCHECKED_CAST")
        values[key] = transition.animateKey(key as PropKey<Any?, AnimationVector>, definition)
    }
    return TransitionState(values)
}

@Composable
private fun <S, T, V : AnimationVector> Transition<S>.animateKey(key: PropKey<T, V>, definition: TransitionDefinition<S>): State<T> =
    animateValue(key.typeConverter, { definition.specOf(initialState, targetState, key) }, key.label) { definition.valueOf(it, key) }
