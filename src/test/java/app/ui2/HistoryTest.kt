package app.ui2

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.Screen
import testsupport.ShiftSheetPdf
import testsupport.forgetViewModelFactory
import testsupport.setupDone
import java.time.LocalDate
import java.time.ZoneId

/** A18: the driven runs open from the home's header, and a run opens its day with the tracks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryTest {
    @get:Rule val backend = LoopbackBackend()

    @Test fun theUploadedShiftsRunsListAndOpenTheirDay() {
        val today = LocalDate.now(ZoneId.of("Europe/Rome"))
        assertNotNull(ArrivaApi.postTurnoOnce(ShiftSheetPdf.of(
            "Turno 412",
            "Data %02d/%02d/%d".format(today.dayOfMonth, today.monthValue, today.year),
            "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione",
            "2 TRASF 07:05 07:20 Bergamo Stazione - Porta Nuova",
        ), true))
        forgetViewModelFactory()
        Store(ApplicationProvider.getApplicationContext()).setupDone()
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)

        screen.waitFor { "Nessun turno" in it || "Turno 412" in it }
        screen.tap("Le tracce del turno")
        screen.waitFor { "Corse guidate" in it && it.any { t -> t.startsWith("Treviolo") } }
        screen.tap { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text.startsWith("Treviolo") } == true }
        screen.waitFor { "Turno 412" in it && it.any { t -> t.startsWith("1 corsa \u00b7 06:40\u201307:02") } }
    }
}
