/*
 * R8's name for kotlinx.coroutines.flow.MutableSharedFlow.
 */
package x9

import kotlinx.coroutines.flow.MutableSharedFlow

typealias e0_2 = MutableSharedFlow<Any?>
