/* R8's name for androidx.compose.animation.core.Animatable. */
package t

typealias b_2<T, V> = androidx.compose.animation.core.Animatable<T, V>
