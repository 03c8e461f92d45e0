package app.nav.pdr

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Matching a position to the route in the planar grid: on route, off route, and which side. */
class RouteGridTest {
    // An L-shaped route of our own in the plane (metres): 300 m east along y = 0, then 200 m north.
    private val xs = doubleArrayOf(0.0, 100.0, 200.0, 300.0, 300.0, 300.0)
    private val ys = doubleArrayOf(0.0, 0.0, 0.0, 0.0, 100.0, 200.0)
    private val cums = doubleArrayOf(0.0, 100.0, 200.0, 300.0, 400.0, 500.0)
    private val grid = RouteGrid(xs, ys, cums, DoubleArray(6))

    @Test fun pointNearTheRouteMatchesAtItsProgress() {
        val hits = grid.findCandidates(150.0, 12.0, 30.0)
        assertEquals(1, hits.size)
        assertEquals(150.0, hits[0].offset, 1e-6)
        assertEquals(12.0, hits[0].distance, 1e-6)
        // On the second leg, 40 m up it.
        val up = grid.findCandidates(290.0, 340.0 - 300.0, 30.0)
        assertEquals(340.0, up.single().offset, 1e-6)
    }

    @Test fun pointFarFromTheRouteHasNoMatch() {
        assertTrue(grid.findCandidates(150.0, 80.0, 30.0).isEmpty())
        // Exactly at the radius still matches.
        assertEquals(1, grid.findCandidates(150.0, 30.0, 30.0).size)
    }

    @Test fun projectionNearTheExpectedOffsetTellsTheSide() {
        // Driving east, a point with y < 0 lies on the right.
        val right = grid.nearestProjection(120.0, -6.0, 110.0, 50.0, 10.0, 5.0)
        assertNotNull(right)
        assertEquals(120.0, right!!.offset, 1e-6)
        assertEquals(6.0, right.perp, 1e-6)
        val left = grid.nearestProjection(120.0, 6.0, 110.0, 50.0, 10.0, 5.0)!!
        assertEquals(-6.0, left.perp, 1e-6)
    }

    @Test fun headingFollowsTheRouteLegs() {
        // Heading is measured from +y towards +x: east is 90, north is 0.
        assertEquals(90.0, grid.headingAt(150.0), 1e-6)
        assertEquals(0.0, grid.headingAt(450.0), 1e-6)
    }
}
