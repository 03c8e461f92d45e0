/*
 * Imports a shift sheet through DriveViewModel.importCedola against a loopback backend and checks
 * the view model's state afterwards. Each test builds its own view model and hands it either PDF
 * bytes made by ShiftSheetPdf or plain bytes. It then runs the main looper until the home state's
 * turnoBusy flag drops. The first test also reads the latest toast, and the second passes the
 * imported runs to Day110 and checks the summary texts.
 */
package app.drive

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import backend.LoopbackBackend
import it.arriva.pilot.data.Day110
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.ShiftSheetPdf

/** The cedola import (the start's intents hand the PDF to importCedola), stand-in backend on loopback. */
@RunWith(RobolectricTestRunner::class)
class CedolaImportTest {
    companion object {
        /**
         * One backend serves the whole class: it starts before the first test and stops after the
         * last one.
         */
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Each call creates a new ViewModelStore, so each call gets a new view model rather than a
     * cached one.
     */
    private fun newViewModel(): DriveViewModel =
        ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))
            .get(DriveViewModel::class.java)

    /** Runs the main looper until the import is no longer busy (at most 20 s). */
    private fun awaitImport(vm: DriveViewModel) {
        val end = System.currentTimeMillis() + 20_000
        // The do-while idles the looper at least once, so the import gets to start even if
        // turnoBusy is still false when the wait begins.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (vm.uiState.value.home.turnoBusy && System.currentTimeMillis() < end)
    }

    @Test fun anImportedSheetShowsItsRunsAtHomeAndAFileThatIsNotAPdfGetsTheAppsMessage() {
        val vm = newViewModel()
        vm.importCedola(
            ShiftSheetPdf.shift(
                "412", ShiftSheetPdf.today(),
                "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione",
                "2 TRASF 07:05 07:20 Bergamo Stazione - Porta Nuova",
            )
        )
        awaitImport(vm)
        assertEquals("", vm.uiState.value.home.turnoError)
        assertEquals("412", vm.uiState.value.content.turno!!.turno)
        assertEquals(listOf(1, 2), vm.uiState.value.content.turno!!.runs.map { it.n })
        assertEquals("Turno 412: 1 corsa letta", ShadowToast.getTextOfLatestToast())

        // These bytes are not a PDF, so the import must report an error and keep the sheet 412
        // imported earlier.
        vm.importCedola("Turno 1".toByteArray())
        awaitImport(vm)
        assertEquals("Il file non \u00e8 un PDF.", vm.uiState.value.home.turnoError)
        assertEquals("412", vm.uiState.value.content.turno!!.turno)
    }

    /** The day summary ("La tua giornata") of the imported sheet. */
    @Test fun theDaySummaryOfAnImportedSheetCountsItsRunsAndItsSpan() {
        val vm = newViewModel()
        vm.importCedola(
            ShiftSheetPdf.shift(
                "412", ShiftSheetPdf.today(),
                "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione",
                "2 TRASF 07:05 07:20 Bergamo Stazione - Porta Nuova",
            )
        )
        awaitImport(vm)
        val summary = Day110.of(vm.uiState.value.content.turno!!.runs)!!
        assertEquals("2 corse, 1 trasferimento", Day110.driveSub(summary))
        // The one pause runs from 07:02 to 07:05, which is three minutes.
        assertEquals("1 sosta di 3′", Day110.pauseSub(summary))
        // From 06:25 to 07:30, the times in the spoken text below, is 65 minutes.
        assertEquals(65, summary.spanMin)
        assertTrue(Day110.spoken(summary).contains("dalle 06:25 alle 07:30"))
    }
}
