package app.ui2

import app.drive.MapUiState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The day summary's count-up (DaySummaryCard's effect) follows the system's animation setting, as the state's settings give it. */
@RunWith(RobolectricTestRunner::class)
class SummaryMotionTest {
    /** What the system's animator duration scale (Remove animations) sets: ValueAnimator's hidden setter. */
    private fun animatorScale(scale: Float) {
        android.animation.ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, scale)
    }

    @After fun animationsOn() = animatorScale(1f)

    @Test fun withTheSystemsAnimationsOffTheSummaryStandsAtItsEndAtOnce() = runBlocking {
        animatorScale(0f)
        val clock = RideTimestampState()
        // No frame clock here: a count-up would wait for frames.
        SummaryClockEffect(MapUiState().settings.summaryMode, clock, 2.5f, null).invoke(this)
        assertEquals(2.5f, clock.progress.floatValue)
        animatorScale(1f)
        assertTrue(MapUiState().settings.summaryMode && MapUiState().settings.enabled)
    }
}
