/*
 * R8's name for kotlin.coroutines.Continuation.
 */
package y8

import kotlin.coroutines.Continuation

typealias d_2<T> = Continuation<T>
