/*
 * Handles flow values in one of three ways chosen by kind, and arg's expected type changes with
 * kind. Kind 0 drives a Boolean state from numeric levels, kind 1 posts notification content
 * through a NavService, and any other kind stores the first value in a Ref and ends collection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.drive

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import app.nav.NotificationContent
import app.nav.StateFlows
import it.arriva.pilot.location.NavService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

public class NavFlowCollector(public val kind: Int, public val arg: Any?) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Levels 9, 5, 3 in turn give true, true, false. If the state starts off, a level
                // of 5 leaves it false.
                val level = (value as Number).toInt()
                @Suppress("UNCHECKED_CAST")
                val state = arg as MutableState<Boolean>
                // Hysteresis: switches on at 8 and stays on while above 3.
                state.value = if (state.value) level > 3 else level >= 8
            }
            1 -> postLatest(value as NotificationContent?)
            else -> {
                @Suppress("UNCHECKED_CAST")
                (arg as Ref.ObjectRef<Any?>).element = value
                // Throwing here stops collection right after the first value, so the Ref holds
                // only that value.
                throw AbortFlowException(this)
            }
        }
    }

    public suspend fun postLatest(content: NotificationContent?) {
        val navService = arg as NavService
        if (content == null || content == navService.shown) {
            return
        }
        val lastPost = navService.lastPostMs
        val now = SystemClock.elapsedRealtime()
        // Wait until 5 s have passed since the last post.
        val wait = if (lastPost <= 0L) 0L else (lastPost + 5000L - now).coerceIn(0L, 5000L)
        // For example, a last post at 10 000 ms and now at 12 000 ms gives a 3 000 ms wait. A
        // lastPostMs of zero or less skips the wait.
        if (wait > 0L) {
            delay(wait)
        }
        // The shared flow is read again after the wait, so content replaced during the delay is
        // not posted, and nothing is posted if the newest value is already shown.
        val latest = StateFlows.flowAlias.value as NotificationContent?
        if (latest != null && latest != navService.shown) {
            navService.post(latest)
        }
    }
}
