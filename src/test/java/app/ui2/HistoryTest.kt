/*
 * Checks the history of driven runs in two ways, on a tall screen with native graphics so that
 * drawing can be read back. The first test uploads a shift sheet dated today, opens the home's run
 * tracks and a run's day. It then checks that the run list still comes back when the server can't
 * be reached. The second test draws a day's overlay into a bitmap and reads pixel colours, one
 * draw with a run selected and one with none.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.HistDay
import it.arriva.pilot.data.HistDayRun
import it.arriva.pilot.data.History103
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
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
import kotlinx.coroutines.runBlocking

/** The driven runs open from the home's header, and a run opens its day with the tracks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HistoryTest {
    /**
     * A rule for each test, serving the upload and the history list.
     */
    @get:Rule val backend = LoopbackBackend()

    @Test fun theUploadedShiftsRunsListAndOpenTheirDay() {
        // Today is taken in the Europe/Rome zone. The sheet's date and the heading checked below
        // come from the same value.
        val today = LocalDate.now(ZoneId.of("Europe/Rome"))
        // Builds a PDF shift sheet and uploads it. The date line is zero-padded, so day 5 of month
        // 3 reads "Data 05/03/" followed by the year. Two run lines are listed, numbered 1 and 2.
        assertNotNull(ArrivaApi.postTurnoOnce(ShiftSheetPdf.of(
            "Turno 412",
            "Data %02d/%02d/%d".format(today.dayOfMonth, today.monthValue, today.year),
            "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione",
            "2 TRASF 07:05 07:20 Bergamo Stazione - Porta Nuova",
        ), true))
        forgetViewModelFactory()
        Store(ApplicationProvider.getApplicationContext()).setupDone()
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)

        // Either text is accepted here; the test only needs home drawn before it taps.
        screen.waitFor { "Nessun turno" in it || "Turno 412" in it }
        screen.tap("Le tracce del turno")
        // The day's heading: its date and turno.
        screen.waitFor { "Corse guidate" in it && "$today|412" in it && it.any { t -> t.startsWith("Treviolo") } }
        // The match is on the start of the text, because the row's text goes on past the stop
        // name.
        screen.tap { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text.startsWith("Treviolo") } == true }
        screen.waitFor { "Turno 412" in it && it.any { t -> t.startsWith("1 corsa \u00b7 06:40\u201307:02") } }
        // The list is kept: without the server the kept one comes back.
        System.setProperty("backend.url", "http://127.0.0.1:1")
        // Both run numbers of the sheet, in order.
        assertEquals(listOf(1, 2), runBlocking { History103.fetchList(ApplicationProvider.getApplicationContext()) }!!.runs.map { it.n })
    }

    /** The day's map: a tapped run in the brand orange over the others dimmed; with none, the runs in navy. */
    @Test fun theDaysMapDrawsTheSelectedRunOverTheOthersDimmed() {
        // Two parallel tracks that differ only in their first coordinate, 45.0 against 45.1.
        val south = listOf(listOf(45.0, 9.0), listOf(45.0, 9.1))
        val north = listOf(listOf(45.1, 9.0), listOf(45.1, 9.1))
        // Two default runs, one for each track, in the same order as the list of tracks.
        val day = HistDay("d", runs = listOf(HistDayRun(), HistDayRun()))
        // Draws the overlay with the given run selected and returns a pixel lookup for the result;
        // -1 selects none.
        fun draw(selected: Int): (Int, Int) -> Long {
            val image = ImageBitmap(200, 300)
            // A density of 1 makes one dp one pixel on the 200×300 bitmap.
            CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(image), Size(200f, 300f)) {
                // The combined points of both tracks go in first, then each track on its own. An
                // Animatable at 1 and the selection follow.
                RouteOverlayAction(arrayListOf(*(south + north).toTypedArray()), day, listOf(south, north), Animatable(1f), selected)(this)
            }
            val pixels = image.toPixelMap()
            // Pixel colours become Long the same way as the colour constants they are compared
            // with.
            return { x, y -> pixels[x, y].value.toLong() }
        }
        // The south run lies along y 291, the north one along y 8, both through x 100.
        val picked = draw(0)
        assertEquals(BrandOrange.value.toLong(), picked(100, 291))
        assertEquals(DimmedLineColor.value.toLong(), picked(100, 8))
        assertEquals(BrandNavy.value.toLong(), draw(-1)(100, 8))
    }
}
