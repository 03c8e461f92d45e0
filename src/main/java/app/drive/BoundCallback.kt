package app.drive

import app.nav.NavClock
import app.netlog.EventRecorder
import app.netlog.JsonWritable
import app.events.EventHub
import app.events.HubEvent
import app.events.send
import app.events.sink
import app.update.UpdateJob
import app.update.UpdateManager
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Clock
import java.util.TimeZone
import kotlinx.coroutines.launch

/**
 * Bound method references, picked by [kind]. (The group's library kinds, Compose text-field key
 * input, focus and node callbacks and Room's invalidation tracker, are left out: see README.)
 */
internal class BoundCallback(private val kind: Int, private val receiver: Any) : Function1<Any?, Any?> {
    @Suppress("LongMethod", "CyclomaticComplexMethod", "NestedBlockDepth", "UNCHECKED_CAST")
    override fun invoke(pV: Any?): Any? = when (kind) {
        0 -> with(receiver as GuideViewModel) {
            // Uses the device's default time zone, so the result follows the device setting.
            Clock.schedEpoch(pV as String, NavClock.now(), TimeZone.getDefault())
        }
        2 -> with(receiver as ArrivaApi) {
            postNavLog(pV as String)
        }
        // Kinds 3 to 5 all forward the event to the same sink.
        3, 4, 5 -> with(receiver as EventHub) {
            sink.send(pV as HubEvent)
            Unit
        }
        6 -> with(receiver as GuideViewModel) {
            search(pV as String)
            Unit
        }
        9 -> {
            val value = (pV as Number).toInt()
            receiver as UpdateManager
            // Only a value strictly above the highest seen starts an update; repeated or lower
            // values are ignored.
            if (value > UpdateManager.highestSeen) {
                UpdateManager.highestSeen = value
                UpdateManager.scope.launch { UpdateJob(1).run() }
            }
            Unit
        }
        // The motion tracker's records into the nav log session's queue. No file states this
        // kind's number: 13 follows the group's last.
        13 -> with(receiver as EventRecorder.RecordQueue) {
            enqueue(pV as JsonWritable)
            Unit
        }
        else -> throw IllegalArgumentException("BoundCallback kind $kind")
    }
}
