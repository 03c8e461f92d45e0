/*
 * R8's name for kotlinx.coroutines.CoroutineStart.
 */
package u9

import kotlinx.coroutines.CoroutineStart

typealias a0_2 = CoroutineStart
