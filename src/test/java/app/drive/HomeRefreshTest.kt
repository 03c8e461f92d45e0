package app.drive

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import backend.LoopbackBackend
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.uploadTurno
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.ShiftSheetPdf

/** The home refresh (DriveActions kind 17) against the stand-in backend on loopback. */
@RunWith(RobolectricTestRunner::class)
class HomeRefreshTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun newViewModel(): DriveViewModel =
        ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))
            .get(DriveViewModel::class.java)

    @Test fun refreshBringsTheShiftOfTheServerHomeOrSaysThereIsNoConnection() = runBlocking {
        val up = ArrivaApi.uploadTurno(
            ShiftSheetPdf.shift("412", ShiftSheetPdf.today(), "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione")
        )
        val vm = newViewModel()
        assertNull(vm.uiState.value.content.turno)

        // Setting loading to true first means the later equality with a default RefreshState shows
        // that load clears the flag itself.
        vm.refreshState.value = vm.refreshState.value.copy(loading = true)
        RefreshLoader(vm).load()
        assertEquals(up, vm.uiState.value.content.turno)
        assertEquals(RefreshState(), vm.refreshState.value)

        // A loopback port with no server behind it, so the request made by load fails to connect.
        System.setProperty("backend.url", "http://127.0.0.1:1")
        try {
            RefreshLoader(vm).load()
        } finally {
            // The property is restored even if load throws, because the backend rule is shared by
            // every test in the class.
            System.setProperty("backend.url", "http://127.0.0.1:${backend.server.port}")
        }
        assertFalse(vm.refreshState.value.loading)
        assertEquals("Nessuna connessione: riprova.", vm.refreshState.value.message)
        assertEquals(up, vm.uiState.value.content.turno)
    }

    /** A driver number the server holds (from an uploaded sheet) is adopted and acknowledged. */
    @Test fun refreshAdoptsTheDriverNumberTheServerHolds() = runBlocking {
        val day = ShiftSheetPdf.today()
        // The date line pads day and month to two digits: day 5, month 3 give "05/03" followed by
        // the year.
        ArrivaApi.uploadTurno(ShiftSheetPdf.of("Turno 7", "Data %02d/%02d/%d".format(day.dayOfMonth, day.monthValue, day.year),
            "Matricola 2222", "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione"))
        val vm = newViewModel()
        // A local edit of 1111 is saved first, so the later assertions show that the server's 2222
        // replaces it in both the session and the store.
        vm.store.saveMatricolaEdit("1111", 1L)

        RefreshLoader(vm).load()
        assertEquals("2222", vm.uiState.value.session.matricola)
        assertEquals("2222", vm.store.matricola)
        assertEquals("applied", backend.server.profile?.how)
    }
}
