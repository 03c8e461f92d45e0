package app.drive

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/** The view model as the app makes it (AndroidViewModelFactory with the Application). */
@RunWith(RobolectricTestRunner::class)
class DriveViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun newViewModel(): DriveViewModel =
        ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(app))
            .get(DriveViewModel::class.java)

    @Test fun acceptingConsentIsStoredAndShown() {
        val vm = newViewModel()
        assertFalse(vm.uiState.value.setup.consented)
        vm.acceptConsent()
        assertTrue(vm.uiState.value.setup.consented)
        // a new view model reads it back from the store
        assertTrue(newViewModel().uiState.value.setup.consented)
    }

    @Test fun storedTurnoOfTodayIsLoadedUnlessDismissed() {
        val today = Clock.ymd(Calendar.getInstance())
        val store = Store(app)
        store.turnoJson = ArrivaApi.encodeTurno(Turno(turno = "12", date = today))
        assertEquals("12", newViewModel().uiState.value.session.turno?.turno)
        store.turnoDismissed = today
        assertNull(newViewModel().uiState.value.session.turno)
    }
}
