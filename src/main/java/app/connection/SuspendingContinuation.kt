// the continuation base class is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.connection

import java.io.Serializable

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/**
 * Continuation whose resumption calls back into its owner's continueWith, passing itself along.
 */
internal class SuspendingContinuation(
    val owner: GnssStats,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
     var savedValue: Any? = null
     var savedSerializable: Serializable? = null
     var savedState: EstimateSizeContinuation? = null
     var savedIterator: Ref.ObjectRef<Any?>? = null
     var savedContext: CoroutineContext? = null
     var savedCollection: Ref.ObjectRef<Any?>? = null
     var savedFlag: Boolean = false
     var result: Any? = null
     var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the raw payload of the Result, which is either the value or its failure wrapper,
        // before the call below reads state.
        this.result = result.value
        // ORs in the sign bit and keeps the lower bits, so label 1 becomes -2147483647.
        label = label or Int.MIN_VALUE
        return owner.continueWith(false, null, this)
    }
}
