/*
 * R8's name for kotlin.coroutines.ContinuationInterceptor.
 */
package y8

import kotlin.coroutines.ContinuationInterceptor

typealias f_2 = ContinuationInterceptor
