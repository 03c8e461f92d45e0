package app.guidance

import app.client.callback.PathCursor
import mapping.SensorCollector
import tracking.StopLookup

/**
 * priority is copied into options.priority.
 */
class AlertTracker(nr: RouteTrack, zones: List<Zone>, priority: Int) {
    val stopIndex: LimitState = LimitState(nr.speedLimits)
    private val hazardIndex: ItemBuffer = ItemBuffer(nr.hazards)
    // Starts at the first stop offset when it is not negative, else at the route's end.
    private val zoneIndex: DistanceCheck = DistanceCheck(
        nr.stopOffsets.firstOrNull()?.takeIf { it >= 0.0 } ?: nr.totalLength, nr.totalLength
    )
    private val nameIndex: SensorCollector = SensorCollector().apply {
        byId = zones.associateBy { it.id }
        // zones at least 1 m long, ordered
        spans = zones.filter { it.end - it.start >= 1.0 }.sortedBy { it.start }
        // Each tracker gets its own fresh sets, so entered, announced and exited state starts
        // empty.
        entered = HashSet()
        announced = HashSet()
        exited = HashSet()
    }
    private val lookup: StopLookup = StopLookup(nr.stopList.size)
    private val dedupe: PathCursor = PathCursor(nr.hazards)
    val options: Utterance = Utterance().apply { this.priority = priority }
    val pending: ArrayDeque<PendingAlert> = ArrayDeque()
    var lastFixMs = 0L; var lastAlertMs = 0L; var count = 0; var active = false
    var muted = false; var expiryMs = 0L

    // Queues an alert unless one with the same key is already pending; it expires after 20 s.
    fun enqueueUnique(type: String, key: String, now: Long) {
        // Only the key is compared, so a second alert with the same key but a different type is
        // dropped.
        if (pending.any { it.key == key }) return
        pending.addLast(PendingAlert(type, key, now + 20_000L))
    }

    // AlertDispatcher's names for the parts above.
    val limits: LimitState get() = stopIndex
    val hazards: ItemBuffer get() = hazardIndex
    val cursor: DistanceCheck get() = zoneIndex
    val detour: SensorCollector get() = nameIndex
    val stopTimes: StopLookup get() = lookup
    val schools: PathCursor get() = dedupe
    val gate: PathCursor get() = dedupe
    /** NavClock time of this queue's last delay announcement. */
    var lastMillis = 0L

    fun speak(text: String, key: String, now: Long) = enqueueUnique(text, key, now)
}
