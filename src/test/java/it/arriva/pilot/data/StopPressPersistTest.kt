package it.arriva.pilot.data

import app.guidance.StopFixStore
import it.arriva.pilot.nav.StopPressFix
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A flagged stop outlives the process: the hook Store installs writes the list, the next process's Store reads it back. */
@RunWith(RobolectricTestRunner::class)
class StopPressPersistTest {
    @After fun dropFixes() {
        StopFixStore.listener = null
        StopFixStore.fixes = emptyList()
        Store.stopPressLoaded = false
    }

    @Test fun aFlaggedStopIsWrittenAndLoadedByTheNextStore() {
        val app = RuntimeEnvironment.getApplication()
        Store.stopPressLoaded = false
        StopFixStore.fixes = emptyList()
        Store(app)
        val fix = StopPressFix("seriate centro", 45.6850, 9.7230, "A", 12.0, 45.68510, 9.72313, System.currentTimeMillis(), "r1")
        // What TrackingAction.flagStop hands on after a press.
        StopFixStore.listener!!.invoke(listOf(fix))
        // A later process: nothing in memory, the list comes from arriva_nav.
        Store.stopPressLoaded = false
        StopFixStore.fixes = emptyList()
        Store(app)
        assertEquals(listOf(fix), StopFixStore.fixes)
    }
}
