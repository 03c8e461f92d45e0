/*
 * Checks that tapping a run on the home opens its line as the route preview. The store holds one
 * run for tomorrow with stop names in capitals, and the app starts online against a loopback
 * backend. The home shows the stop in title case. Tapping that row must load the line and show it
 * ready to start.
 */
package app.ui2

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.goOnline
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.setupDone
import java.time.LocalDate

/** A run of the home's turno, tapped, opens its line as the route preview (DispatchLambda kind 10). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class HomeRunTapTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test fun aTappedRunOpensItsLineAsThePreview() {
        forgetViewModelFactory()
        val store = Store(app)
        store.setupDone()
        // The run's ends are stored in capitals; the waits below look for them in title case.
        store.turnoJson = ArrivaApi.encodeTurno(Turno(turno = "412", date = LocalDate.now().plusDays(1).toString(), runs = listOf(
            TurnoRun(n = 1, sigla = "LS01", line = "LS01", dep = "06:40", arr = "07:02",
                from = "TREVIOLO CENTRO", to = "SERIATE CENTRO"))))
        // Online, so the tapped run's line can be fetched from the backend.
        goOnline()
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)

        screen.waitFor { shown -> shown.any { it.startsWith("Treviolo Centro") } }
        // The node is picked by the start of its text, since the row's text may go on past the
        // stop.
        screen.tap { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text.startsWith("Treviolo Centro") } == true }
        // The run's line is loaded and shown as the route preview, ready to start.
        screen.waitFor { "PREPARO IL PERCORSO \u00B7 LS01" in it && "Percorso pronto" in it && "Avvia" in it }
    }
}
