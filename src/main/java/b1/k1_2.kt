/* R8's name for androidx.compose.runtime.MutableState. */
package b1

typealias k1_2<T> = androidx.compose.runtime.MutableState<T>
