package app.guidance

/*
 * The names LocationProcessor gives the members of the route, its projections and the approach
 * controller it reads.
 */

/** The segment the point lies on. */
val ProjectedPoint.segmentPosition: Int get() = idx

/** The projection's own values, as the processor reads them on a fresh snap. */
val ProjectedPoint.rawDist: Double get() = dist
val ProjectedPoint.rawLat: Double get() = lat
val ProjectedPoint.rawLng: Double get() = lng
val ProjectedPoint.rawCumulative: Double get() = cumulative

/** Metres from [p] to the route, searched around [segment]. */
fun RouteTrack.distanceAlong(p: LatLng, segment: Int): Double = distanceFromRoute(p, segment)

/** The point [meters] ahead of [from] along the route, from [segment] on. */
fun RouteTrack.pointAtOffset(segment: Int, from: LatLng, meters: Double): LatLng = pointAhead(segment, from, meters)

/** The route's turns, metres along it. */
val RouteTrack.turnProfile: List<Maneuver> get() = maneuvers

/** How many of the route's [turns] lie between [from] and [to] metres along it. */
fun GeoUtils.turnSector(turns: List<Maneuver>, from: Double, to: Double): Int {
    val lo = minOf(from, to)
    val hi = maxOf(from, to)
    return turns.count { it.cum in lo..hi }
}

/**
 * The progress to take after a GPS gap: the fresh snap ([rawCum], [rawDist] off the route) replaces
 * the held progress [current] when it lies on the route (25 m), the course agrees with the route
 * ([aligned]), it is ahead of where the gap began ([gapStart]) and no turn lies between, and the
 * bus could have driven there at 30 m/s over the gap ([gapSeconds]) and the time since
 * ([sinceGapS]). Otherwise [current] stays.
 */
fun GeoUtils.correctSpeed(
    current: Double,
    gapStart: Double,
    sinceGapS: Double,
    gapSeconds: Double,
    rawCum: Double,
    rawDist: Double,
    aligned: Boolean,
    turns: Int,
): Double {
    if (gapStart < 0.0 || rawCum.isNaN() || !aligned || rawDist > 25.0 || turns > 0) return current
    val ahead = rawCum - gapStart
    if (ahead < 0.0 || ahead > (gapSeconds + sinceGapS) * 30.0) return current
    return rawCum
}

/** The approach phase, by the name the processor reads. */
val ApproachController.state: TrackMode get() = phase

/**
 * Starts the line mid-route while approaching: the particle filter ([loc]) is ready and locked on
 * one cluster within 40 m of the line and moving (1.5 m/s), the progress follows it ([tracking]),
 * the course has agreed with the route for three fixes ([headingFixes]) and the estimate lies more
 * than 100 m past the first stop. Null otherwise.
 */
fun ApproachController.checkMidroute(loc: MotionState?, tracking: Boolean, headingFixes: Int): ApproachEvent? {
    if (phase != TrackMode.APPROACH || loc == null) return null
    if (!loc.ready || !loc.locked || loc.multimodal || loc.lateral >= 40.0 || loc.velocity <= 1.5) return null
    if (!tracking || headingFixes < 3 || loc.speed <= targetCum + 100.0) return null
    return transition(TrackMode.LINE, "midroute", lastDistance, lastAccuracy, loc.speed)
}
