/*
 * R8's name for kotlinx.coroutines.CoroutineScope; its member L (getCoroutineContext) is the
 * extension below.
 */
package u9

import kotlinx.coroutines.CoroutineScope

typealias z_2 = CoroutineScope

/** The member L of the obfuscated CoroutineScope: its coroutineContext (import u9.L). */
fun CoroutineScope.L(): kotlin.coroutines.CoroutineContext = coroutineContext
