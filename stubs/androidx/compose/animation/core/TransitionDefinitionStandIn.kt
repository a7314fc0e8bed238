// Stand-in for the early Compose transition definitions (property keys, states, per-pair specs);
// the composable transition() in androidx.compose.animation runs them on the served updateTransition.
package androidx.compose.animation.core

open class PropKey<T, V : AnimationVector>(val typeConverter: TwoWayConverter<T, V>, val label: String)

class FloatPropKey(label: String = "FloatPropKey") : PropKey<Float, AnimationVector1D>(Float.VectorConverter, label)

class TransitionDefinition<S> {
    private val states = mutableMapOf<S, Map<PropKey<*, *>, Any?>>()
    private val specs = mutableMapOf<Pair<S, S>, Map<PropKey<*, *>, FiniteAnimationSpec<*>>>()
    /** Every key that a state sets, in the order first set. */
    val keys = linkedSetOf<PropKey<*, *>>()

    fun state(name: S, init: StateValues.() -> Unit) {
        val values = StateValues().apply(init).values
        states[name] = values
        keys += values.keys
    }

    fun transition(fromTo: Pair<S, S>, init: Specs.() -> Unit) {
        specs[fromTo] = Specs().apply(init).specs
    }

    fun transition(from: S, to: S, init: Specs.() -> Unit) = transition(from to to, init)

    @Suppress("UNCHECKED_CAST")
    fun <T> valueOf(state: S, key: PropKey<T, *>): T = states.getValue(state).getValue(key) as T

    /** The spec given for from to, or a default spring. */
    @Suppress("UNCHECKED_CAST")
    fun <T> specOf(from: S, to: S, key: PropKey<T, *>): FiniteAnimationSpec<T> =
        specs[from to to]?.get(key) as FiniteAnimationSpec<T>? ?: spring()

    class StateValues {
        val values = mutableMapOf<PropKey<*, *>, Any?>()
        operator fun <T> set(key: PropKey<T, *>, value: T) {
            values[key] = value
        }
    }

    class Specs {
        val specs = mutableMapOf<PropKey<*, *>, FiniteAnimationSpec<*>>()
        infix fun <T> PropKey<T, *>.using(spec: FiniteAnimationSpec<T>) {
            specs[this] = spec
        }
    }
}

fun <S> transitionDefinition(init: TransitionDefinition<S>.() -> Unit): TransitionDefinition<S> = TransitionDefinition<S>().apply(init)
