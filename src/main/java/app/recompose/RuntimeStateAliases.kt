package app.recompose

// The Compose runtime's own state holders, under the names the callers here import.
typealias MutableFloatState = androidx.compose.runtime.MutableFloatState
typealias MutableIntState = androidx.compose.runtime.MutableIntState

// R8's names for them in this package (the same classes as b1.s1_2 and b1.t1_2).
typealias s1_2 = androidx.compose.runtime.MutableFloatState
typealias t1_2 = androidx.compose.runtime.MutableIntState

/** A state whose value a property reference reads (`state::value`, app/lazy/ReceiverGetter.kt). */
typealias ObservedValue = androidx.compose.runtime.State<*>
