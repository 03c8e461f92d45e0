package app.guidance

/*
 * GpsNavigator's switches, one group per concern, each with the defaults a trip starts with; the
 * navigator holds them in volatile fields so a new set applies from the next fix.
 */

/** Fix intake switches (none read per fix yet). */
class GpsOptions {
    companion object {
        val DEFAULT = GpsOptions()
    }
}

/**
 * [keepSnap]: a manual placement keeps the route segment last used; [trustFarSnap]: a snap 80 m
 * or more off the line is taken as standing rather than as a jump.
 */
class SnapOptions(val keepSnap: Boolean = false, val trustFarSnap: Boolean = false) {
    companion object {
        val DEFAULT = SnapOptions()
    }
}

/** [boardEnabled]: the stop board of the schedule is recomputed with every frame. */
class ScheduleOptions(val boardEnabled: Boolean = false) {
    companion object {
        val DEFAULT = ScheduleOptions()
    }
}

/** [verbose]: the voice cues keep up to 30 queued phrases instead of 5. */
class VoiceOptions(val verbose: Boolean = false) {
    companion object {
        val DEFAULT = VoiceOptions()
    }
}

/**
 * [holdAtStart]: a start on the line waits for the departure; [lineMode]: a start far from the
 * first stop stays on the line; [transferAware]: a transfer duty is told to the approach.
 */
class ApproachOptions(val holdAtStart: Boolean = true, val lineMode: Boolean = false, val transferAware: Boolean = true) {
    companion object {
        val DEFAULT = ApproachOptions()
    }
}

/**
 * [dwellArrival]: arrival at the terminus by standing there; [strictOffRoute]: an off-route
 * episode counts as stalled only after 25 m driven; [fastRecheck]: rechecks come sooner near the
 * target; [anomalyReset]: the anomaly watch starts afresh with each trip; [departKeepsGate]: a
 * "depart" start does not hold for departure.
 */
class RouteOptions(
    val dwellArrival: Boolean = true,
    val strictOffRoute: Boolean = false,
    val fastRecheck: Boolean = false,
    val anomalyReset: Boolean = true,
    val departKeepsGate: Boolean = false,
) {
    companion object {
        val DEFAULT = RouteOptions()
    }
}

/** Probability that the bus is in a tunnel, set by GPS gaps and known spans; it decays with time. */
class TunnelEstimator {
    var probability = 0.0
    var updatedMs = 0L
    /** Precise fixes in a row since the probability was raised. */
    var clearCount = 0

    /** The probability at [nowMs]: halved every 20 s since it was set. */
    fun probabilityAt(nowMs: Long): Double {
        val p = probability
        if (p <= 0.0 || updatedMs == 0L) return p
        val ageS = (nowMs - updatedMs).coerceAtLeast(0L) / 1000.0
        return p * Math.pow(0.5, ageS / 20.0)
    }
}

/** The hold of the shown position on the route (while standing): since when, where, how often. */
class HoldState {
    var active = false
    var sinceMs = 0L
    var anchorCum = -1.0
    var anchorDist = Double.NaN
    var count = 0
}

/** Blending of the shown point between the route and the raw position: weight 0 (on the route) to 1. */
class BlendState {
    var weight = 0.0
    var lastMs = 0L
}

/** A position pinned along the route; -1 for none. */
class PinnedCum {
    var cum = -1.0
    var dist = -1.0
}

/** Opens once the trip's departure is taken. */
class StartGate {
    var open = false
}

/** Steps counted while walking (dead reckoning on foot). */
class StepCounter {
    var active = false
    var count = 0
}

/** The last frame's point, heading and time, against which the next frame's jumps and spins are judged. */
class AnomalyWatch(val owner: GpsNavigator) {
    var lastMs = 0L
    var lastPoint: LatLng? = null
    var lastHeading = -1.0
}
