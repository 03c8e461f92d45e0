/*
 * Drives MainActivity under Robolectric through the splash and intro, the login step and its
 * messages, the stored end of setup, a PDF opened by intent and uploaded to a local BackendServer,
 * and the widget's import with an oversized file. Simulated time moves through idle, which runs
 * the paused main looper for a given span. Work off the main thread is awaited with polling loops
 * that idle, sleep briefly in real time and stop at a wall-clock deadline. The view-model factory
 * is forgotten before each test.
 */
package it.arriva.pilot

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testsupport.Screen
import testsupport.ShiftSheetPdf
import testsupport.forgetViewModelFactory
import testsupport.setupDone
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before fun freshViewModelFactory() = forgetViewModelFactory()

    @Test fun firstStartShowsTheSplashThenTheIntroPages() {
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)
        // At 200 ms the splash text is expected; after two more seconds the first intro page
        // replaces it.
        idle(Duration.ofMillis(200))
        assertTrue(screen.texts().toString(), "Guida Bus" in screen.texts())
        idle(Duration.ofSeconds(2))
        assertTrue(screen.texts().toString(), "Il turno in tasca" in screen.texts())
        screen.tap("Avanti")
        idle(Duration.ofSeconds(1))
        assertTrue(screen.texts().toString(), "Guida sulla linea" in screen.texts())
    }

    @Test fun theFinishedSetupIsKeptAndTheNextStartSkipsIt() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = Screen(first.get().window.decorView)
        idle(Duration.ofSeconds(2))
        // Two "Avanti" taps pass the intro pages and "Inizia" opens the login; each tap is
        // followed by a second of idling so the page change completes.
        for (text in listOf("Avanti", "Avanti", "Inizia")) { screen.tap(text); idle(Duration.ofSeconds(1)) }
        screen.type("MATRICOLA", "1023")
        screen.type("PIN", "4321")
        idle(Duration.ofMillis(500))
        screen.tap("Accedi")
        idle(Duration.ofSeconds(1))
        assertTrue(screen.texts().toString(), "Posizione e notifiche" in screen.texts())
        // Putting off permissions with "Più tardi" still reaches home, and the typed matricola is
        // then kept as driverName.
        screen.tap("Più tardi")
        screen.waitFor { "Aggiorna il turno" in it && "Cerca" in it }
        val store = Store(first.get())
        assertEquals("1023", store.driverName)
        assertTrue(store.onboardingDone && store.consentDone)
        // The first activity is destroyed before the second is built, so the second start can rely
        // only on what was stored.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(Duration.ofSeconds(2))
        val shown = Screen(again.window.decorView).texts()
        assertTrue(shown.toString(), listOf("Il turno in tasca", "Benvenuto a bordo", "Posizione e notifiche").none { it in shown })
    }

    /** "Accedi" without a matricola and with a PIN too long keeps the step, with its messages. */
    @Test fun anEmptyMatricolaAndAWrongPinGetTheAppsMessages() {
        val screen = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)
        idle(Duration.ofSeconds(2))
        for (text in listOf("Avanti", "Avanti", "Inizia")) { screen.tap(text); idle(Duration.ofSeconds(1)) }
        // Five PIN digits with no matricola: both messages appear, the step stays, and driverName
        // stays empty.
        screen.type("PIN", "12345")
        idle(Duration.ofMillis(500))
        screen.tap("Accedi")
        idle(Duration.ofSeconds(1))
        val shown = screen.texts()
        assertTrue(shown.toString(), listOf("Benvenuto a bordo", "Scrivi la tua matricola", "Scrivi il PIN").all { it in shown })
        assertEquals("", Store(ApplicationProvider.getApplicationContext()).driverName)
    }

    /** From the start's intent: the viewed PDF is imported under the device's id and its runs show on home. */
    @Config(qualifiers = "w411dp-h1600dp")
    @Test fun aViewedPdfBecomesTheStoredTurnoShownOnHome() {
        Store(ApplicationProvider.getApplicationContext()).setupDone()
        val server = BackendServer.start(0)
        System.setProperty("backend.url", "http://127.0.0.1:${server.port}")
        try {
            // The sheet carries today's date in Rome as dd/MM/yyyy, for example "Data 17/12/2026".
            val today = LocalDate.now(ZoneId.of("Europe/Rome"))
            val pdf = File.createTempFile("cedola", ".pdf").apply {
                deleteOnExit()
                writeBytes(
                    ShiftSheetPdf.of(
                        "Turno 412",
                        "Data %02d/%02d/%d".format(today.dayOfMonth, today.monthValue, today.year),
                        "1 LS01 06:40 07:02 Treviolo Centro - Bergamo Stazione",
                        "2 TRASF 07:05 07:20 Bergamo Stazione - Porta Nuova",
                    ),
                )
            }
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")
            val screen = Screen(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().window.decorView)
            val store = Store(ApplicationProvider.getApplicationContext())
            // Waits up to 20 s of real time, each pass running 100 ms of looper time and sleeping
            // 50 ms so the import can finish.
            val deadline = System.currentTimeMillis() + 20_000
            while (store.turnoJson == null && System.currentTimeMillis() < deadline) {
                idle(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            // Both !! throw if nothing was stored before the deadline or the stored JSON does not
            // decode.
            val turno = ArrivaApi.decodeTurno(store.turnoJson!!)!!
            assertEquals("412", turno.turno)
            assertEquals(listOf(1, 2), turno.runs.map { it.n })
            // The upload carried the device's id, which the app sets as it starts.
            assertEquals(store.deviceId, server.shifts.values.single().device)
            // Home shows the route with an arrow between its ends and labels the TRASF run as
            // TRASFERIMENTO.
            screen.waitFor { "Turno 412" in it && "Treviolo Centro \u2192 Bergamo Stazione" in it && "TRASFERIMENTO" in it }
        } finally {
            server.stop()
            System.clearProperty("backend.url")
        }
    }

    @Test fun theWidgetsImportOpensThePdfPickerAndRefusesAnOversizedFile() {
        val activity = Robolectric.buildActivity(
            MainActivity::class.java, Intent(MainActivity.ACTION_IMPORT_CEDOLA),
        ).setup().get()
        // ACTION_IMPORT_CEDOLA makes the start launch an open-document picker limited to PDFs.
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.action)
        assertEquals(listOf("application/pdf"), asked.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toList())
        val big = File.createTempFile("cedola", ".pdf").apply {
            deleteOnExit()
            // A file of 2,000,001 bytes is expected to be refused with a toast and to leave no
            // stored turno.
            writeBytes(ByteArray(2_000_001))
        }
        // Hands the file back to the activity as the picker's result would.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(big)))
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            idle(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertEquals("Il PDF \u00e8 troppo grande: non \u00e8 una cedola.", ShadowToast.getTextOfLatestToast())
        assertEquals(null, Store(activity).turnoJson)
    }

    /**
     * idleFor advances the paused main looper's clock by d, running each task due within it.
     */
    private fun idle(d: Duration) = shadowOf(Looper.getMainLooper()).idleFor(d)
}
