package app.guidance

import it.arriva.pilot.data.RbArm
import it.arriva.pilot.data.RbInfo
import org.junit.Assert.assertEquals
import org.junit.Test

/** The maneuver card inside a roundabout: the exit number, then "Esci alla prossima" past the last arm before the exit. */
class TurnGuidanceTest {
    @Test fun insideTheRingTheCardCallsTheExitOnceTheArmBeforeIsPassed() {
        // Entry at 100 m, exit at 160 m; arms at 90°, 180° (the exit, 2nd) and 270°.
        val arms = listOf(RbArm(a = 90.0, c = 1), RbArm(a = 180.0, c = 1, x = 1, n = "Via Milano"), RbArm(a = 270.0, c = 1))
        val rb = GuideManeuver(100.0, "roundabout", 2, "Via Roma", routeInfo = RbInfo(s0 = 100.0, s1 = 160.0, arms = arms))
        val guidance = TurnGuidance(arrayListOf(rb), false)

        // A third of the way round (60° of 180°): the 90° arm is still ahead.
        val early = guidance.nextGuidance(120.0, true, true, false)!!
        assertEquals("IN ROTONDA", early.eyebrow)
        assertEquals("2ª uscita", early.label)
        assertEquals("Via Milano", early.street)
        assertEquals(180f, early.layout!!.exitA!!, 0.01f)

        // Two thirds round (120°): past the 90° arm, the next one is the exit.
        val late = guidance.nextGuidance(140.0, true, true, false)!!
        assertEquals("Esci alla prossima", late.label)
        assertEquals(20.0, late.distM, 0.01)
    }
}
