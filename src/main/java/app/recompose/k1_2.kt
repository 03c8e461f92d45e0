/*
 * R8's name for Compose's MutableState in this package (the same class as b1.k1_2).
 */
package app.recompose

typealias k1_2<T> = androidx.compose.runtime.MutableState<T>
