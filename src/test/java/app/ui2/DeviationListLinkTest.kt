package app.ui2

import android.content.Intent
import app.drive.selectRoute
import app.drive.showPreview
import it.arriva.pilot.data.Deviazione
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.startOnMap

/** The line's deviations over the route preview; a notice's link opens in the app that views links, "Chiudi" puts the list away. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class DeviationListLinkTest {
    @Test fun thePreviewsDeviationListOpensTheNoticesLink() {
        val (activity, screen, vm) = startOnMap()
        val notice = Deviazione(id = 7, titolo = "Lavori a Seriate", tipi = listOf("lavori"), link = "https://example.org/avvisi/7")
        // The route picked brings its line's deviations; the preview then asks for their list (previewRefresh).
        vm.routes = listOf(RouteData(ref = "LS01", title = "LS01 Prova", stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("b", "Capolinea", 45.68, 9.60)), deviazioni = listOf(notice)))
        vm.selectRoute(0)
        vm.showPreview("Linea LS01")
        screen.waitFor { "Deviazioni sulla linea" in it && "LAVORI" in it && "Lavori a Seriate" in it && "Avvia" in it }
        screen.tap("Leggi l'avviso originale")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/avvisi/7", started.dataString)
        screen.tap("Chiudi")
        screen.waitFor { "Lavori a Seriate" !in it }
        assertFalse(vm.uiState.value.details.showDeviazioni)
    }
}
