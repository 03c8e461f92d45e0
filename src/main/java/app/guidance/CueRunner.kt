package app.guidance

import com.mapbox.maps.module.telemetry.a_2

/**
 * GpsNavigator's spoken cues, run once a fix. Kind 0 (stops and maneuvers): finds the maneuver
 * ahead and the speed limits at the bus for the frame, and queues the next stop once it changes
 * (unless ArrivalTracker announces the stops) and each maneuver once within 200 m of it. Kind 1 (GPS): hands the queued cues to the speaker
 * when the voice is free ([flush]).
 */
class CueRunner(val owner: GpsNavigator, val kind: Int) {
    private var lastStop = -1
    private var lastManeuver = -1.0

    fun update(ctx: FixContext) {
        if (kind == 1) {
            val cues = owner.voice ?: return
            if (cues.queue.isNotEmpty() && ctx.nowMs - owner.lastVoiceMs > 3500L && ctx.nowMs - cues.lastSaidMs >= 4000L) {
                flush(cues, ctx.nowMs)
            }
            return
        }
        val line = ctx.route
        val cum = ctx.cum
        // The maneuver ahead: the first not more than 25 m behind.
        val maneuvers = line.maneuvers
        val i = maneuvers.indexOfFirst { it.cum >= cum - 25.0 }
        val m = if (i >= 0) maneuvers[i] else null
        ctx.maneuver = m
        ctx.maneuverDistance = m?.let { (it.cum - cum).coerceAtLeast(0.0) }
        ctx.streetName = m?.name?.takeIf { it.isNotBlank() }
        ctx.nextStreet = if (i >= 0) maneuvers.getOrNull(i + 1)?.name?.takeIf { it.isNotBlank() } else null
        // The limit at the bus, the next one starting within 300 m, and whether the bus is over
        // the limit by more than 5 km/h.
        val limits = line.limits
        val here = limits.firstOrNull { cum >= it.from && cum < it.to }
        ctx.speedLimit = here?.kmh
        ctx.nextLimit = limits.firstOrNull { it.from > cum && it.from - cum <= 300.0 && it.kmh != here?.kmh }?.kmh
        ctx.overLimit = here != null && ctx.speed * 3.6 > here.kmh + 5
        val cues = owner.voice ?: return
        if (!ctx.lineActive || owner.muted) return
        val stop = owner.stopIndex
        // While the trip's stop tracker runs, the stops are its to announce.
        if (stop != lastStop && owner.navState.arrivalTracker == null) {
            lastStop = stop
            val name = ctx.nextStop
            if (name != null && !owner.tripFinished) cues.say("Prossima fermata: $name", "stop:$stop", ctx.nowMs)
        }
        val dist = ctx.maneuverDistance
        if (m != null && dist != null && dist <= 200.0 && m.cum != lastManeuver && ctx.onRoute) {
            lastManeuver = m.cum
            val text = owner.maneuverText(m, true)
            val meters = (Math.round(dist / 10.0) * 10).toInt()
            cues.say(if (meters >= 30) "Tra $meters metri, ${text.replaceFirstChar { it.lowercase() }}" else text, "mnv:${m.cum}", ctx.nowMs)
        }
    }

    /** Says the oldest queued cue now. */
    fun flush(cues: VoiceCues, nowMs: Long) {
        val next = cues.queue.removeFirstOrNull() ?: return
        cues.lastSaidMs = nowMs
        owner.lastVoiceMs = nowMs
        a_2.e("vx", mapOf("k" to next.second, "act" to "said"))
        if (!owner.muted) owner.driveLink.viewModel.announce(next.first)
    }
}

/**
 * The trip's voice cues: phrases waiting to be said (text, key; at most [maxQueue], one per key),
 * the GPS lost/back state and the deviation zones whose end is announced ([registry]).
 */
class VoiceCues(val route: RouteTrack, devZones: List<DetourZone>, val maxQueue: Int) {
    val queue = ArrayDeque<Pair<String, String>>()
    val registry = CueRegistry(devZones)
    var gpsLost = false
    var lostLogged = false
    var lostCount = 0
    var lastLostMs = 0L
    var lastSaidMs = 0L

    /** Queues [text] under [key] (replacing a phrase of the same key); the oldest goes when full. */
    fun say(text: String, key: String, nowMs: Long) {
        queue.removeAll { it.second == key }
        queue.addLast(text to key)
        while (queue.size > maxQueue) queue.removeFirst()
        a_2.e("vx", mapOf("k" to key, "act" to "due", "t" to nowMs))
    }
}

/** The deviation zones by key, those whose end cue waits ([pending]) and those already ended. */
class CueRegistry(devZones: List<DetourZone>) {
    val zones: Map<String, DetourZone> = devZones.associateBy { it.key }
    val pending = HashSet<String>()
    val ended = HashSet<String>()
}
