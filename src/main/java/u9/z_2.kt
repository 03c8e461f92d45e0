/*
 * R8's name for kotlinx.coroutines.CoroutineScope.
 */
package u9

import kotlinx.coroutines.CoroutineScope

typealias z_2 = CoroutineScope
