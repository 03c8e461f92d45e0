package app.ui2

import androidx.test.core.app.ApplicationProvider
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.setupDone
import java.time.LocalDate

/**
 * The rows that the remove and its undo add to the home list are laid out only when the window
 * is drawn (native graphics, one test a class: a second start in the same class keeps the splash).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoveTurnoTest {
    @Test fun aFinishedTurnoIsRemovedAfterItsConfirmAndTheUndoBringsItBack() {
        forgetViewModelFactory()
        val store = Store(ApplicationProvider.getApplicationContext())
        store.setupDone()
        store.turnoJson = ArrivaApi.encodeTurno(Turno(turno = "412", date = LocalDate.now().plusDays(1).toString(), runs = listOf(
            TurnoRun(n = 1, sigla = "LS01", line = "LS01", dep = "06:40", arr = "07:02", from = "A", to = "B"))))
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)

        screen.tap("Togli la corsa LS01")
        screen.tap("Turno finito")
        screen.tap("Rimuovi")
        screen.waitFor { "Turno tolto" in it && "Nessun turno" in it }
        screen.tap("Annulla")
        screen.waitFor { "Turno 412" in it && "Turno tolto" !in it }
        assertEquals("", store.turnoDismissed)
    }
}
