package it.arriva.pilot.data

import backend.LoopbackBackend
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import testsupport.ShiftSheetPdf

/** ArrivaApi against the stand-in backend (stubs/backend) on a free loopback port. */
class ArrivaApiBackendTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    @Test fun uploadedShiftComesBackAsTheShiftWithItsRuns() = runBlocking {
        val today = LocalDate.now(java.time.ZoneId.of("Europe/Rome"))
        val pdf = ShiftSheetPdf.of(
            "Turno 412",
            "Data %02d/%02d/%d".format(today.dayOfMonth, today.monthValue, today.year),
            "Matricola 10234",
            "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione",
            "2 TRASF 07:05 07:20 Bergamo Stazione - Porta Nuova",
            "3 1 07:30 07:50 Porta Nuova - Seriate Centro",
        )
        val up = ArrivaApi.uploadTurno(pdf)
        assertNull(up.error)
        assertEquals("412", up.turno)
        assertEquals(today.toString(), up.date)
        assertEquals(listOf(1, 2, 3), up.runs.map { it.n })
        assertEquals("Turno 412: 2 corse lette", TurnoDay.readToast(up))
        assertTrue(up.runs[0].km!! > 3.0)
        assertTrue(up.runs[1].isTransfer)

        val back = ArrivaApi.turno(today.toString())
        assertEquals(up, back)
        val (code, rev) = ArrivaApi.turnoRev(today.toString())
        assertEquals(200, code)
        assertEquals(up.importedAt, rev!!.importedAt)
        assertEquals("10234", ArrivaApi.profilePending()!!.matricola)
    }

    @Test fun aFileThatIsNotAPdfGetsTheAppsNotPdfError() = runBlocking {
        assertEquals("not_pdf", ArrivaApi.uploadTurno("Turno 1".toByteArray()).error)
    }

    @Test fun geocodeFindsAPlaceOfTheDataFile() = runBlocking {
        val hit = ArrivaApi.geocode("piazza vecchia").single()
        assertEquals("Piazza Vecchia", hit.label)
        assertEquals("Bergamo", hit.comune)
        assertEquals(45.7037, hit.lat, 1e-6)
    }

    @Test fun aLineComesBackWithItsStops() = runBlocking {
        val (code, raw) = ArrivaApi.lineFetch("LS01")
        assertEquals(200, code)
        val line = ArrivaApi.decodeLine(raw!!)!!
        assertEquals(
            listOf("Treviolo Centro", "Ospedale Papa Giovanni", "Bergamo Stazione", "Seriate Centro", "Pedrengo"),
            line.stops.map { it.name },
        )
        assertEquals(line.stops.size, line.path.size)
    }

    @Test fun anEmptyQueryOrAnUnknownLineGetsTheAppsEmptyOrErrorResult() = runBlocking {
        assertEquals(emptyList<Place>(), ArrivaApi.geocode(""))
        assertEquals(Pair(404, null), ArrivaApi.lineFetch("ZZ99"))
    }
}
