package app.background

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The start-up crash upload's send step ([SuspendTask] kind 4, the nav log's `crash` section) as
 * LambdaDispatcher kind 11 runs it: true once the upload was accepted.
 */
@Suppress("FunctionName")
internal fun PendingUploadTask(entries: List<Any?>, completion: Continuation<*>?, kind: Int):
    suspend CoroutineScope.() -> Boolean = { SuspendTask(entries, completion, kind).invoke(this) as Boolean }
