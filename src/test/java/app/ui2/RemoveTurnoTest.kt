package app.ui2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.semanticsNodes
import java.time.Duration
import java.time.LocalDate

/** A4: a finished turno is removed from home after its confirm, and the undo brings it back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoveTurnoTest {
    private lateinit var root: View

    @Test fun aFinishedTurnoIsRemovedAfterItsConfirmAndTheUndoBringsItBack() {
        // robolectric#6251: forget the first Application's view-model factory.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        val store = Store(ApplicationProvider.getApplicationContext())
        store.onboardingDone = true
        store.driverName = "10234"
        store.consentDone = true
        val tomorrow = LocalDate.now().plusDays(1).toString()
        store.turnoJson = ArrivaApi.encodeTurno(Turno(turno = "412", date = tomorrow, runs = listOf(
            TurnoRun(n = 1, sigla = "LS01", line = "LS01", dep = "06:40", arr = "07:02", from = "A", to = "B"))))
        root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView

        tap("Salta la corsa")
        tap("Turno finito")
        tap("Rimuovi")
        waitFor { "Turno rimosso" in it && "Nessun turno" in it }
        tap("Annulla")
        waitFor { "Turno 412" in it && "Turno rimosso" !in it }
        assertEquals("", store.turnoDismissed)
    }

    /** Runs the main looper (and real time) until done holds, at most 20 s, drawing so lazy lists lay out. */
    private fun waitFor(done: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            if (root.width > 0 && root.height > 0) {
                root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            }
            if (done(texts()) || System.currentTimeMillis() > deadline) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertTrue(texts().toString(), done(texts()))
    }

    private fun textOf(n: SemanticsNode): String? = n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }

    private fun texts(): List<String> = semanticsNodes(root).mapNotNull(::textOf)

    /** Taps the nearest clickable node at or above the node showing text. */
    private fun tap(text: String) {
        waitFor { text in it }
        var n: SemanticsNode? = semanticsNodes(root).first { textOf(it) == text }
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
