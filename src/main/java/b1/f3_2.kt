/* R8's name for androidx.compose.runtime.State. */
package b1

typealias f3_2<T> = androidx.compose.runtime.State<T>
