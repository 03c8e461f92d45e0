/*
 * Checks that a recent destination in the search becomes the destination again. Two recents are
 * stored before start. The test opens "Cerca", taps one under "Recenti" and waits for its direct
 * runs. A new Store then reads back the stored list.
 */
package app.ui2

import android.app.Application
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.RecentDest
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.goOnline
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.setupDone

/** From the app's start: a recent destination of the search (ListItemLambda2's row) becomes the destination again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecentDestinationsTest {
    /**
     * A static class rule, so one loopback backend serves the class.
     */
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test fun aRecentDestinationTappedIsTheDestinationAgainAndComesFirst() {
        forgetViewModelFactory()
        val store = Store(app)
        store.setupDone()
        // Two recents are stored, Seriate Centro and then Pedrengo.
        store.addRecent(RecentDest("Seriate Centro", 45.6850, 9.7230, "Seriate"))
        store.addRecent(RecentDest("Pedrengo", 45.6960, 9.7350, "Pedrengo"))
        // Online, so the direct runs to the chosen place can be loaded.
        goOnline()
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)
        screen.waitFor { "Cerca" in it }
        screen.tap("Cerca")
        screen.waitFor { "Recenti" in it && "Seriate Centro" in it }
        screen.tap("Seriate Centro")
        screen.waitFor { "Corse dirette" in it && "Seriate Centro" in it }
        // Exactly the two labels with the tapped one first, so choosing a recent again reorders
        // the list without adding a second entry. A new Store reads back what was saved.
        assertEquals(listOf("Seriate Centro", "Pedrengo"), Store(app).recents().map { it.label })
    }
}
