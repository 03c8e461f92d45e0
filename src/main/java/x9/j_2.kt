/*
 * R8's name for kotlinx.coroutines.flow.FlowCollector.
 */
package x9

import kotlinx.coroutines.flow.FlowCollector

typealias j_2 = FlowCollector<Any?>
