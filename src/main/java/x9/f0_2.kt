/*
 * R8's name for kotlinx.coroutines.flow's SharedFlowKt, StateFlowKt and DistinctKt merged into
 * one class: a = MutableSharedFlow(replay, extraBufferCapacity, onBufferOverflow);
 * b = MutableStateFlow(value); i = distinctUntilChanged.
 */
package x9

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

object f0_2 {
    @JvmStatic fun a(replay: Int, extraBufferCapacity: Int, onBufferOverflow: BufferOverflow): MutableSharedFlow<Any?> =
        MutableSharedFlow(replay, extraBufferCapacity, onBufferOverflow)

    @JvmStatic fun b(value: Any?): MutableStateFlow<Any?> = MutableStateFlow(value)

    @JvmStatic fun <T> i(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()
}
