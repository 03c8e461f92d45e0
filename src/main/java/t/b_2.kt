/* R8's name for androidx.compose.animation.core.Animatable; d() its value. */
package t

typealias b_2<T, V> = androidx.compose.animation.core.Animatable<T, V>

/** The animatable's current value. */
fun b_2<*, *>.d(): Any? = value
