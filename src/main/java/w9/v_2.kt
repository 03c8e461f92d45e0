/* R8's names for kotlinx.coroutines.channels: v_2 SendChannel, e_2 Channel; l(element) is trySend. */
package w9

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel

typealias v_2<E> = SendChannel<E>
typealias e_2<E> = Channel<E>

/** trySend */
fun <E> SendChannel<E>.l(element: E) = trySend(element)
