package app.drive

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * LineDecoder under the name the return-direction refresh (RouteRefreshCoroutine) uses: decodes a
 * line body in a coroutine (withContext), giving the RouteData or null.
 */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun RouteBodyParser(body: String, kind: Int, continuation: Continuation<Any?>?): suspend CoroutineScope.() -> Any? =
    LineDecoder(body, kind, continuation) as suspend CoroutineScope.() -> Any?
