/*
 * R8's name for the companion of kotlin.coroutines.ContinuationInterceptor: d is its context Key.
 */
package y8

import kotlin.coroutines.ContinuationInterceptor

object e_2 {
    @JvmField val d: ContinuationInterceptor.Key = ContinuationInterceptor.Key
}
