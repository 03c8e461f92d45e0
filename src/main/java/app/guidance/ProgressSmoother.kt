package app.guidance

import com.mapbox.maps.module.telemetry.a_2
import kotlin.math.abs
import kotlin.math.max

/**
 * The bus's place along the route, fix by fix. [project] puts the fix on the route (distance off,
 * whether on it, the shown point, travel and route headings, driving against the route); [advance]
 * moves the progress ([cum]) forward, doubting a jump back or far ahead until it repeats, and
 * takes the departure from the start.
 */
class ProgressSmoother(val owner: GpsNavigator) {
    /** Progress along the route, metres; -1 before the first fix on it. */
    var cum = -1.0
    /** Progress last committed (reported on); -1 none. */
    var committed = -1.0
    /** A doubted progress (behind or far ahead) seen [backCount] / [jumpCount] times in a row. */
    var candidate = -1.0
    var backCount = 0
    var jumpCount = 0
    /** Fixes off the route in a row, during which progress holds. */
    var holdCount = 0
    /** The previous fix's projection: metres along and off the route. */
    var lastRaw = -1.0
    var lastDist = -1.0
    /** Fixes in a row driving against the route, and all such fixes of the trip. */
    var wrongWayCount = 0
    var wrongWayHits = 0

    private var lastPoint: LatLng? = null

    fun project(ctx: FixContext) {
        val line = ctx.route
        val prevMs = owner.lastRawFixMs
        ctx.dtS = if (prevMs > 0L) ((ctx.nowMs - prevMs) / 1000.0).coerceIn(0.0, 5.0) else 0.0
        val prev = lastPoint
        ctx.stepM = if (prev != null) Geo.distance(prev, ctx.rawPoint) else -1.0
        // The processor's point, after its jump gates, with its distance off the route; the plain
        // snap without it.
        val update = ctx.update
        val snap = update?.snap ?: line.snapToRoute(ctx.position)
        ctx.proj = snap
        ctx.distance = update?.lateralDistance?.takeIf { !it.isNaN() } ?: snap.dist
        ctx.cum = snap.cumulative
        // On the route within 60 m (an off-route episode starts only beyond 90 m); near within 40 m.
        ctx.onRoute = ctx.distance <= 60.0
        ctx.near = ctx.distance <= 40.0
        ctx.tracked = ctx.onRoute && cum >= 0.0
        ctx.lineActive = owner.inLinePhase()
        // The shown point sits on the route while close to it.
        ctx.glued = ctx.distance <= 25.0 && ctx.lineActive
        ctx.here = if (ctx.glued) LatLng(snap.lat, snap.lng) else ctx.position
        val points = line.points
        ctx.routeHeading = if (snap.idx + 1 < points.size) Geo.bearing(points[snap.idx], points[snap.idx + 1]) else null
        // The course driven since the previous point, once it moved 5 m.
        ctx.travel = if (prev != null && ctx.stepM >= 5.0) Geo.bearing(prev, ctx.rawPoint) else null
        val course = ctx.bearing ?: ctx.travel
        val routeHeading = ctx.routeHeading
        // Against the route: near it, moving, and heading more than 120° off its direction.
        ctx.wrongWay = if (owner.wrongWayByProcessor && update != null) {
            // The processor's finding: on the route (80 m), above 2 m/s, more than 120° off its direction 45 m ahead.
            update.reversing
        } else {
            ctx.near && ctx.speed > 2.0 && course != null && routeHeading != null &&
                abs(((course - routeHeading + 540.0) % 360.0) - 180.0) > 120.0
        }
        if (ctx.wrongWay) {
            wrongWayCount++
            wrongWayHits++
        } else {
            wrongWayCount = 0
        }
        lastPoint = ctx.rawPoint
    }

    fun advance(ctx: FixContext) {
        val raw = ctx.cum
        val dtS = ctx.dtS
        val current = cum
        if (!ctx.onRoute) {
            // Off the route the progress holds where it was.
            holdCount++
            if (current >= 0.0) ctx.cum = current
        } else {
            holdCount = 0
            // A jump ahead beyond what the bus could drive since the last fix (with 50 m of
            // slack, at least 100 m) is doubted, as is a step back of more than 30 m: each is taken
            // when it repeats for three fixes in a row (a loop of the route, a real turn back).
            val reach = max(100.0, ctx.speed * max(dtS, 1.0) * 3.0 + 50.0)
            val next = when {
                current < 0.0 -> raw
                raw < current - 30.0 -> {
                    jumpCount = 0
                    backCount++
                    candidate = raw
                    if (backCount >= 3) raw else current
                }
                raw > current + reach -> {
                    backCount = 0
                    jumpCount++
                    candidate = raw
                    if (jumpCount >= 3) raw else current
                }
                else -> raw
            }
            if (next == raw && (backCount >= 3 || jumpCount >= 3)) {
                a_2.e("cum-jump", mapOf("from" to GpsNavigator.round1(current), "to" to GpsNavigator.round1(raw)))
            }
            if (next == raw) {
                backCount = 0
                jumpCount = 0
                candidate = -1.0
            }
            cum = next
            committed = next
            ctx.cum = next
        }
        val alongSpeed = if (lastRaw >= 0.0 && dtS > 0.0) (raw - lastRaw) / dtS else 0.0
        ctx.tracker = TrackLock(ctx.glued, candidate >= 0.0, 1.0 / (1.0 + ctx.distance / 20.0), alongSpeed)
        lastRaw = raw
        lastDist = ctx.distance
        val progressed = ctx.cum
        owner.routeCum = if (cum >= 0.0) progressed else -1.0
        owner.snapCumM = raw
        owner.snapDistM = ctx.distance
        owner.travelledM += ctx.speed * dtS
        if (progressed >= 0.0 && owner.lastCumM < 0.0) owner.lastCumM = progressed
        // The departure: once the bus has moved 30 m along the route from where it waited.
        if (!owner.departed && progressed >= 0.0 && ctx.lineActive) {
            if (owner.departAnchorM < 0.0) owner.departAnchorM = progressed
            if (progressed - owner.departAnchorM >= 30.0) {
                owner.departed = true
                owner.awaitDeparture = false
                owner.departOdometerM = owner.travelledM
                owner.departLimitM = ctx.route.length
                a_2.e("depart", mapOf("cum" to GpsNavigator.round1(progressed)))
            }
        }
        owner.lastCumM = progressed
    }
}
