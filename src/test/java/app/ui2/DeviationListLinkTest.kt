package app.ui2

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import app.drive.DriveViewModel
import app.drive.selectRoute
import app.guidance.Dev2UiState
import app.theme.LocalAppColors
import it.arriva.pilot.data.Deviazione
import it.arriva.pilot.data.RouteData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Screen
import testsupport.forgetViewModelFactory

/** A25: a deviation notice of the list opens its original notice in the app that views links. */
@RunWith(RobolectricTestRunner::class)
class DeviationListLinkTest {
    @Test fun theNoticesLinkOpensWithActionView() {
        forgetViewModelFactory()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val notice = Deviazione(id = 7, titolo = "Lavori a Seriate", tipi = listOf("lavori"), link = "https://example.org/avvisi/7")
        // The route picked brings its line's deviations to the list.
        vm.routes = listOf(RouteData(ref = "LS01", deviazioni = listOf(notice)))
        vm.selectRoute(0)
        val ui = vm.uiState.value
        activity.setContent {
            val detours = remember { mutableStateOf(Dev2UiState()) }
            val list = DeviationScreenLambda(detours, ui, LocalAppColors.current, LocalContext.current, vm)
            Column { list(this, currentComposer, 0) }
        }
        val screen = Screen(activity.window.decorView)
        screen.waitFor { "LAVORI" in it && "Lavori a Seriate" in it }
        screen.tap("Leggi l'avviso originale")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/avvisi/7", started.dataString)
    }
}
