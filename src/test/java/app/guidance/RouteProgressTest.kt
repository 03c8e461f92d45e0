package app.guidance

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Progress along a route: the along-route particle filter and the forward snap of progress. */
class RouteProgressTest {
    // A route of our own: 1 km due north from Brescia in 10 steps of about 100 m.
    private val start = LatLng(45.50, 10.20)
    private val degPer100m = 100.0 / 111_132.0
    private val path = (0..10).map { LatLng(start.lat + it * degPer100m, start.lng) }
    // Longitude degrees for [m] metres east at this latitude.
    private fun east(m: Double) = m / (111_320.0 * Math.cos(Math.toRadians(start.lat)))

    @Test fun positionAtWalksTheRouteByDistance() {
        val f = PositionFilter2(path)
        assertEquals(1000.0, f.totalLen, 2.0)
        val p = f.positionAt(250.0)
        assertEquals(250.0, GeoUtils.haversineMeters(start, p), 1.0)
        assertEquals(2, f.segmentIndex(250.0))
        // Beyond the end it stays at the last point.
        assertEquals(0.0, GeoUtils.haversineMeters(path.last(), f.positionAt(5000.0)), 0.01)
    }

    @Test fun fixBesideTheRouteSeedsParticlesAtItsProgress() {
        val f = PositionFilter2(path)
        // 20 m east of the route, 300 m along it.
        val fix = LatLng(start.lat + 3 * degPer100m, start.lng + east(20.0))
        assertTrue(f.initParticles(fix, 8.0, 5.0))
        assertTrue(f.isTracking)
        val mean = f.particleS.average()
        assertEquals(300.0, mean, 15.0)
        assertTrue(f.particleS.all { it in 0.0..f.totalLen })
    }

    @Test fun fixFarOffTheRouteSeedsNothing() {
        val f = PositionFilter2(path)
        // 600 m east: beyond the 200 m search radius for a 10 m accuracy.
        val fix = LatLng(start.lat + 5 * degPer100m, start.lng + east(600.0))
        assertFalse(f.initParticles(fix, 10.0, 5.0))
        assertFalse(f.isTracking)
    }

    @Test fun progressSnapsForwardOnlyWithinReach() {
        // Slow bus (5 m/s), cruise 10 m/s: a candidate up to (10 + 5) · 30 + 100 = 550 m ahead wins.
        assertEquals(800.0, GeoUtils.snapProgress(500.0, 510.0, 5.0, 10.0, 800.0, 10.0, true, true), 0.0)
        // 600 m ahead is out of reach.
        assertEquals(500.0, GeoUtils.snapProgress(500.0, 510.0, 5.0, 10.0, 1100.0, 10.0, true, true), 0.0)
        // Progress drifted more than 60 m from the anchor: no snap.
        assertEquals(500.0, GeoUtils.snapProgress(500.0, 600.0, 5.0, 10.0, 800.0, 10.0, true, true), 0.0)
        // Poor accuracy: no snap.
        assertEquals(500.0, GeoUtils.snapProgress(500.0, 510.0, 5.0, 10.0, 800.0, 40.0, true, true), 0.0)
    }
}
