/*
 * R8's name for kotlinx.coroutines.flow.MutableStateFlow.
 */
package x9

import kotlinx.coroutines.flow.MutableStateFlow

typealias o0_2 = MutableStateFlow<Any?>
