/*
 * R8's name for kotlinx.coroutines.CompletableDeferred.
 */
package u9

import kotlinx.coroutines.CompletableDeferred

typealias q_2 = CompletableDeferred<Any?>
