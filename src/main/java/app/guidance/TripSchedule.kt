package app.guidance

import app.nav.NavClock
import com.mapbox.maps.module.telemetry.a_2

/**
 * GpsNavigator's schedule of the trip (its scheduleTracker): the departure and arrival times
 * ([startMs], [endMs], wall ms), the stop times when known ([timetable]), and per fix the delay
 * against them in whole minutes (positive late), with the warnings spoken once: leaving more than
 * 2 min early, running more than 5 min late.
 */
class TripSchedule(val owner: GpsNavigator) {
    var startMs = 0L
    var endMs = 0L
    var timetable: StopTimeTable? = null
    var clock: ScheduleClock? = null
    /** Where the times come from: "official", "learned" (stop times) or "lin" (linear). */
    var source = "lin"
    var official = false
    var announcedStart = false
    var announcedEnd = false
    var warnedEarly = false
    var warnedLate = false
    var warnedMissed = false
    var warnedResume = false
    /** A stop cue waiting for the schedule (index, text, said). */
    var pendingStop: Int? = null
    var pendingText: String? = null
    var pendingSaid = false
    var lastStop: Int? = null
    var lastIdx = 0
    var lastMs = 0L
    var lastCheckMs = 0L
    /** Last delay worked out, seconds; -1 none. */
    var lastDelay = -1.0
    var deltaSamples = 0
    var misses = 0
    /** Recent delays (seconds), newest last, at most 30. */
    val history = ArrayList<Double>()

    fun update(ctx: FixContext) {
        val now = NavClock.now()
        val start = startMs
        val clock = clock
        if (start <= 0L || clock == null || !ctx.lineActive || ctx.cum < 0.0) {
            ctx.delayMin = null
            return
        }
        clock.running = true
        // Scheduled time at this point of the route: from the stop times, else linearly between
        // departure and arrival along the route's length.
        val table = timetable
        val length = ctx.route.length
        val dueMs = when {
            table != null -> start + (table.secondsAt(ctx.cum) * 1000.0).toLong()
            endMs > start && length > 0.0 -> start + ((endMs - start) * (ctx.cum / length).coerceIn(0.0, 1.0)).toLong()
            else -> start
        }
        // Before departure (still at the start) the delay counts only once the bus moves.
        if (!owner.departed && now < start) {
            ctx.delayMin = null
            return
        }
        val delayS = (now - dueMs) / 1000.0
        lastDelay = delayS
        lastCheckMs = ctx.nowMs
        deltaSamples++
        history.add(delayS)
        if (history.size > 30) history.removeAt(0)
        ctx.delayMin = Math.round(delayS / 60.0).toInt()
        val voice = owner.voice
        if (voice != null && !owner.muted) {
            if (!warnedEarly && delayS < -120.0 && owner.departed) {
                warnedEarly = true
                owner.scheduleLate = false
                voice.say("Sei in anticipo di ${Math.round(-delayS / 60.0)} minuti", "early", ctx.nowMs)
                a_2.e("sched", mapOf("k" to "early", "s" to Math.round(delayS)))
            } else if (!warnedLate && delayS > 300.0) {
                warnedLate = true
                owner.scheduleLate = true
                voice.say("Sei in ritardo di ${Math.round(delayS / 60.0)} minuti", "late", ctx.nowMs)
                a_2.e("sched", mapOf("k" to "late", "s" to Math.round(delayS)))
            }
        }
        lastIdx = owner.stopIndex
        lastMs = ctx.nowMs
    }
}

/** The schedule's clock of a trip: [running] once the trip's times are followed; [restarted] when the trip restarted at its start. */
class ScheduleClock(val route: RouteTrack) {
    var running = false
    var restarted = false
}

/**
 * Scheduled seconds from the departure at points along the route, from the stops' times
 * (interpolated between stops); [official] unless the times were learned from past drives.
 */
class StopTimeTable(private val at: DoubleArray, private val seconds: IntArray, val official: Boolean) {
    /** Seconds from the departure when the bus is due at [cum] metres. */
    fun secondsAt(cum: Double): Double {
        if (cum <= at[0]) return seconds[0].toDouble()
        for (i in 1 until at.size) {
            if (cum <= at[i]) {
                val span = at[i] - at[i - 1]
                val f = if (span > 0.0) (cum - at[i - 1]) / span else 1.0
                return seconds[i - 1] + (seconds[i] - seconds[i - 1]) * f
            }
        }
        return seconds.last().toDouble()
    }

    companion object {
        /** Null unless two stops have both a place on the route and a time. */
        fun build(stopCum: DoubleArray, stopTimes: List<Int?>, src: String?): StopTimeTable? {
            val at = ArrayList<Double>()
            val sec = ArrayList<Int>()
            for (i in stopCum.indices) {
                val t = stopTimes.getOrNull(i) ?: continue
                if (stopCum[i] < 0.0 || t < 0) continue
                if (at.isNotEmpty() && stopCum[i] < at.last()) continue
                at += stopCum[i]
                sec += t
            }
            if (at.size < 2) return null
            return StopTimeTable(at.toDoubleArray(), sec.toIntArray(), src != "learned")
        }
    }
}
