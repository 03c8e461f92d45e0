package it.arriva.pilot.data

import android.app.Application
import backend.LoopbackBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.ShiftSheetPdf

/** A18: the history of driven shifts and a day's tracks, from the stand-in backend on loopback. */
@RunWith(RobolectricTestRunner::class)
class HistoryFetchTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test fun historyListsTheUploadedRunsAndTheirDayHasTheTracks() = runBlocking {
        val up = ArrivaApi.uploadTurno(
            ShiftSheetPdf.shift(
                "412", ShiftSheetPdf.today(),
                "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione",
                "2 TRASF 07:05 07:20 Bergamo Stazione - Porta Nuova",
            )
        )
        assertEquals(null, up.error)

        val list = History103.fetchList(app)!!
        assertEquals(listOf(1, 2), list.runs.map { it.n })
        val day = History103.fetchDay(list.runs[0].k)!!
        assertEquals("412", day.turno)
        assertTrue(day.runs.first { it.n == 1 }.pts.size >= 2)

        // The list is kept: without the server the kept one comes back.
        System.setProperty("backend.url", "http://127.0.0.1:1")
        try {
            assertEquals(list, History103.fetchList(app))
        } finally {
            System.setProperty("backend.url", "http://127.0.0.1:${backend.server.port}")
        }
    }
}
