package app.ui2

import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.semanticsNodes
import java.time.Duration
import java.time.LocalDate

/** A4: after setup the app's start shows home, with the stored turno and its runs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class HomeScreenTest {
    /**
     * Robolectric makes an Application per test, but the lifecycle library keeps the view-model
     * factory of the first one (robolectric#6251), and with it that test's store: forget it.
     */
    @Before fun freshViewModelFactory() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    @Test fun homeShowsTomorrowsStoredTurnoWithItsRuns() {
        val store = Store(ApplicationProvider.getApplicationContext())
        store.onboardingDone = true
        store.driverName = "10234"
        store.consentDone = true
        val tomorrow = LocalDate.now().plusDays(1).toString()
        store.turnoJson = ArrivaApi.encodeTurno(
            Turno(
                turno = "412",
                date = tomorrow,
                runs = listOf(
                    TurnoRun(n = 1, sigla = "LS01", line = "LS01", dep = "06:40", arr = "07:02",
                        from = "TREVIOLO CENTRO", to = "BERGAMO STAZIONE"),
                    TurnoRun(n = 2, sigla = "LS07", line = "LS07", dep = "08:10", arr = "08:45",
                        from = "BERGAMO STAZIONE", to = "DALMINE"),
                ),
            ),
        )

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitFor(root) { "Turno di domani" in it }

        val shown = texts(root)
        assertTrue(shown.toString(), "Turno di domani" in shown)
        assertTrue(shown.toString(), "Turno 412" in shown)
        assertTrue(shown.toString(), "2 corse" in shown)
        // Each run's stops, in title case (a long route may wrap at its arrow).
        assertTrue(shown.toString(), shown.any { it.startsWith("Treviolo Centro") })
        assertTrue(shown.toString(), shown.any { it.endsWith("Dalmine") })
    }

    /** A19: the settings open from the home's header, and a theme picked there is stored. */
    @Test fun settingsOpenFromHomeAndKeepTheThemePicked() {
        val store = Store(ApplicationProvider.getApplicationContext())
        store.onboardingDone = true
        store.driverName = "10234"
        store.consentDone = true
        store.themeMode = "GIORNO"
        store.turnoJson = null

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitFor(root) { "Nessun turno" in it }

        tap(root) { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Impostazioni") == true }
        waitFor(root) { "Tema" in it }
        tap(root) { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Notte" } == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("NOTTE", store.themeMode)
    }

    /** A4: a run skipped (the turno then counts as finished) and taken back. */
    @Test fun skipAndUnskipARun() {
        val store = Store(ApplicationProvider.getApplicationContext())
        store.onboardingDone = true
        store.driverName = "10234"
        store.consentDone = true
        val tomorrow = LocalDate.now().plusDays(1).toString()
        store.turnoJson = ArrivaApi.encodeTurno(Turno(turno = "412", date = tomorrow, runs = listOf(
            TurnoRun(n = 1, sigla = "LS01", line = "LS01", dep = "06:40", arr = "07:02", from = "A", to = "B"))))
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        fun tapText(t: String) = tap(root) { it.config.getOrNull(SemanticsProperties.Text)?.any { x -> x.text == t } == true }
        waitFor(root) { "Salta la corsa" in it }

        tapText("Salta la corsa")
        waitFor(root) { "Saltata \u00b7 Ripristina" in it && "Turno finito" in it }
        assertEquals(1, store.turnoSkips(tomorrow).size)
        tapText("Saltata \u00b7 Ripristina")
        waitFor(root) { "Salta la corsa" in it && "Turno finito" !in it }
    }

    /**
     * Runs the main looper until the screen's texts satisfy done (the home's refresh and disk work
     * run off the main thread, so real time has to pass too), at most 20 s; then asserts it.
     */
    private fun waitFor(root: View, done: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done(texts(root)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertTrue(texts(root).toString(), done(texts(root)))
    }

    /** Clicks the first node that matches, or the nearest clickable node above it. */
    private fun tap(root: View, match: (SemanticsNode) -> Boolean) {
        var n: SemanticsNode? = semanticsNodes(root).first(match)
        while (n != null) {
            n.config.getOrNull(SemanticsActions.OnClick)?.action?.let { it(); return }
            n = n.parent
        }
        error("no clickable node")
    }

    private fun texts(root: View): List<String> = semanticsNodes(root).mapNotNull { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
    }
}
