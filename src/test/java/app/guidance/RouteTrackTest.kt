package app.guidance

import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The route track's rules: progress of a fix along the route, off-route distance, stops, tunnels, start of the line. */
class RouteTrackTest {
    // A route of our own: 1 km due north from Brescia in 10 steps of about 100 m (path entries are [lng, lat]).
    private val lat0 = 45.50
    private val lng0 = 10.20
    private val degPer100m = 100.0 / 111_132.0
    private val path = (0..10).map { listOf(lng0, lat0 + it * degPer100m) }

    /** A point [north] metres along the route and [east] metres to its side. */
    private fun at(north: Double, east: Double = 0.0) =
        LatLng(lat0 + north / 100.0 * degPer100m, lng0 + east / (111_320.0 * Math.cos(Math.toRadians(lat0))))

    private fun stopAt(id: String, north: Double, east: Double = 0.0): Stop {
        val p = at(north, east)
        return Stop(id = id, name = id, lat = p.lat, lng = p.lng)
    }

    @Test fun fixBesideTheRouteSnapsToItsProgress() {
        val track = RouteTrack(RouteData(path = path))
        assertEquals(1000.0, track.totalLength, 2.0)
        // 20 m east of the point 350 m along.
        val snapped = track.snapToRoute(at(350.0, 20.0))
        assertEquals(350.0, snapped.cumulative, 1.0)
        assertEquals(20.0, snapped.dist, 0.5)
        assertEquals(3, snapped.idx)
        // The next fix further on is found from the segment of the last one.
        assertEquals(3, track.lastSegment)
        assertEquals(720.0, track.snapToRoute(at(720.0, -5.0)).cumulative, 1.0)
        assertEquals(7, track.lastSegment)
    }

    @Test fun distanceFromRouteMeasuresHowFarOffRouteAFixIs() {
        val track = RouteTrack(RouteData(path = path))
        assertEquals(0.0, track.distanceFromRoute(at(450.0), 4), 0.5)
        assertEquals(300.0, track.distanceFromRoute(at(450.0, 300.0), 4), 1.0)
        // Past the end of the route the distance is to its last point.
        assertEquals(100.0, track.distanceFromRoute(at(1100.0), 9), 1.0)
    }

    @Test fun stopFarOffTheRouteTakesAnOffsetBetweenItsNeighbours() {
        // The middle stop is 200 m beside the route at 300 m: more than 150 m off, so it is not
        // snapped there but placed halfway between its neighbours at 100 m and 900 m.
        val stops = listOf(stopAt("A", 100.0), stopAt("B", 300.0, 200.0), stopAt("C", 900.0, 10.0))
        val track = RouteTrack(RouteData(path = path, stops = stops))
        val offsets = track.stopOffsets
        assertEquals(100.0, offsets[0], 1.0)
        assertEquals(500.0, offsets[1], 1.0)
        assertEquals(900.0, offsets[2], 1.0)
    }

    @Test fun stopsLessThan25mApartKeepOnlyTheLast() {
        val stops = listOf(stopAt("A", 100.0), stopAt("B", 400.0), stopAt("B2", 415.0), stopAt("C", 800.0))
        val track = RouteTrack(RouteData(path = path, stops = stops))
        // B lies 15 m before B2, so it loses its own place and is put between A and B2.
        assertEquals(415.0, track.stopOffsets[2], 1.0)
        assertEquals((100.0 + 415.0) / 2, track.stopOffsets[1], 1.0)
        assertEquals(800.0, track.stopOffsets[3], 1.0)
    }

    @Test fun tunnelSpansAreCheckedClampedAndMerged() {
        val tunnels = listOf(
            listOf(190.0, 300.0), listOf(100.0, 200.0), listOf(150.0, 180.0),
            // Ends past the route: capped 30 m after the end.
            listOf(900.0, 1500.0),
            // Starts past the route, reversed, or incomplete: dropped.
            listOf(2000.0, 2100.0), listOf(600.0, 500.0), listOf(700.0),
        )
        val track = RouteTrack(RouteData(path = path, tunnels = tunnels))
        assertEquals(2, track.tunnels.size)
        assertEquals(TunnelSpan(100.0, 300.0), track.tunnels[0])
        assertEquals(900.0, track.tunnels[1].start, 0.0)
        assertEquals(track.totalLength + 30.0, track.tunnels[1].end, 1e-9)
    }

    private fun approach(): ApproachTracker {
        val stops = listOf(stopAt("A", 100.0), stopAt("B", 900.0), stopAt("C", 1000.0))
        val tracker = ApproachTracker(RouteTrack(RouteData(path = path, stops = stops)), false, false, false)
        tracker.transition(TrackMode.APPROACH, "near", 0.0, 0.0, -1.0)
        return tracker
    }

    /** An along-route estimate at [cum] metres, locked on the route, [lateral] metres to its side. */
    private fun motion(cum: Double, multimodal: Boolean = false, lateral: Double = 5.0) =
        MotionState(true, true, multimodal, cum, 6.0, lateral, 1.0, 1, false)

    @Test fun busLeavingTheFirstStopStartsTheLine() {
        val tracker = approach()
        tracker.bestDistance = 40.0
        tracker.bestSpeed = 20.0
        // An ambiguous estimate (several clusters of particles) does not start the line.
        assertNull(tracker.checkMidroute(motion(130.0, multimodal = true), true, 2))
        assertEquals(TrackMode.APPROACH, tracker.state)
        val change = tracker.checkMidroute(motion(130.0), true, 2)!!
        assertEquals(TrackMode.APPROACH, change.from)
        assertEquals(TrackMode.LINE, change.to)
        assertEquals("depart", change.reason)
        assertEquals(TrackMode.LINE, tracker.state)
    }

    @Test fun joiningMidRouteNeeds200mOfForwardProgress() {
        // Never near the first stop (best distance unknown): only steady progress counts.
        val tracker = approach()
        // Forward steps add up, a step back does not reset: 300, 350, 340, 500 gives 50 + 160.
        assertNull(tracker.checkMidroute(motion(300.0), true, 3))
        assertNull(tracker.checkMidroute(motion(350.0), true, 3))
        assertNull(tracker.checkMidroute(motion(340.0), true, 3))
        val change = tracker.checkMidroute(motion(500.0), true, 3)!!
        assertEquals("midroute", change.reason)
        assertEquals(TrackMode.LINE, tracker.state)
    }

    @Test fun fixFarBesideTheRouteResetsMidRouteProgress() {
        val tracker = approach()
        assertNull(tracker.checkMidroute(motion(300.0), true, 3))
        assertNull(tracker.checkMidroute(motion(450.0), true, 3))
        // 60 m off to the side: the count starts again.
        assertNull(tracker.checkMidroute(motion(460.0, lateral = 60.0), true, 3))
        assertNull(tracker.checkMidroute(motion(500.0), true, 3))
        assertNull(tracker.checkMidroute(motion(650.0), true, 3))
        assertEquals(TrackMode.APPROACH, tracker.state)
        assertEquals(150.0, tracker.midDistance, 1e-9)
    }

    @Test fun distanceToEndsCountsTheRoutesEndAsWellAsItsStart() {
        // Stops at 100, 900 and 1000 m; the route runs 0 to 1000 m. 30 m past the last stop, far from the start.
        assertEquals(30.0, approach().distanceToEnds(at(1030.0)), 1.0)
    }

    @Test fun leavingTheLineReportsTheSecondsSpentOnIt() {
        val tracker = approach()
        tracker.nowMs = 10_000L
        tracker.startLine("depart")
        tracker.nowMs = 12_500L
        assertEquals(2, tracker.transition(TrackMode.APPROACH, "lost", 0.0, 0.0, -1.0).durS)
    }
}
