package app.drive

import backend.LoopbackBackend
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Weather
import it.arriva.pilot.data.uploadTurno
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The weather of the day's shift (GET /api/weather), fetched, shown and cached for an hour. */
@RunWith(RobolectricTestRunner::class)
class ShiftWeatherTest {
    /**
     * A rule on the instance, so each test gets its own backend and starts with no shift uploaded.
     */
    @get:Rule val backend = LoopbackBackend()
    /**
     * An ISO date string for today in the Europe/Rome zone; the sheet's date line and the fetch
     * both use it, so they match.
     */
    private val today = LocalDate.now(ZoneId.of("Europe/Rome")).toString()

    private fun uploadShift() = runBlocking {
        val d = LocalDate.parse(today)
        val pdf = PDDocument().use { doc ->
            val page = PDPage()
            doc.addPage(page)
            PDPageContentStream(doc, page).use { cs ->
                cs.beginText()
                cs.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 11f)
                cs.setLeading(15f)
                // Text starts 50 points from the left edge and 740 points up, near the top of
                // PDPage's default page, and the 15-point leading moves each newLine down one row.
                cs.newLineAtOffset(50f, 740f)
                // The sheet is a turno line, a dd/MM/yyyy date line and two runs numbered 1 and 2;
                // these two numbers are the rows expected later.
                for (l in listOf(
                    "Turno 412", "Data %02d/%02d/%d".format(d.dayOfMonth, d.monthValue, d.year),
                    "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione",
                    "2 1 07:30 07:50 Porta Nuova - Seriate Centro",
                )) { cs.showText(l); cs.newLine() }
                cs.endText()
            }
            // Saving happens inside use, so the bytes are taken before the document is closed.
            ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
        }
        ArrivaApi.uploadTurno(pdf)
    }

    @Test fun theShiftsWeatherIsShownAndKeptForAnHour() {
        uploadShift()
        val vm = DriveViewModel(RuntimeEnvironment.getApplication())
        runBlocking { WeatherFetcher(today, vm).fetch() }
        val day = vm.deviationFlow.value!!
        assertEquals(today, day.date)
        assertEquals(listOf(1, 2), day.rows.map { it.n })
        // The fetched day is also written to preferences, and the second view model below reads it
        // from there.
        assertNotNull(vm.getPrefs().getString(Weather.cacheKey(today), null))

        // Within the hour the stored day is shown as it is, without a new fetch (which would
        // carry a new fetchedAt).
        val again = DriveViewModel(RuntimeEnvironment.getApplication())
        runBlocking { WeatherFetcher(today, again).fetch() }
        assertEquals(day, again.deviationFlow.value)
    }

    @Test fun aStoredDayThatDoesNotDecodeDoesNotBlockTheFetchAndOtherDaysAreDropped() {
        uploadShift()
        val vm = DriveViewModel(RuntimeEnvironment.getApplication())
        // commit writes the entries synchronously, so the fetch sees both the corrupt entry and
        // the old day.
        vm.getPrefs().edit()
            .putString(Weather.cacheKey(today), "{not json")
            .putString(Weather.cacheKey("2020-01-01"), "{}")
            .commit()
        runBlocking { WeatherFetcher(today, vm).fetch() }
        assertEquals(2, vm.deviationFlow.value!!.rows.size)
        // Only keys with the "wx" prefix are compared, and only today's key remains after the
        // fetch.
        assertEquals(setOf(Weather.cacheKey(today)), vm.getPrefs().all.keys.filter { it.startsWith("wx") }.toSet())
    }
}
