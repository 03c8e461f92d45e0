package app.ui2

import android.Manifest
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.setupDone
import java.time.LocalDate

/** After setup the app's start shows home, with the stored turno, its runs and its day. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class HomeScreenTest {
    private lateinit var store: Store
    private val tomorrow = LocalDate.now().plusDays(1).toString()

    @Before fun setUp() {
        forgetViewModelFactory()
        store = Store(ApplicationProvider.getApplicationContext())
        store.setupDone()
    }

    private fun start() = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)

    private fun storeOneRunTurno() {
        store.turnoJson = ArrivaApi.encodeTurno(Turno(turno = "412", date = tomorrow, runs = listOf(
            TurnoRun(n = 1, sigla = "LS01", line = "LS01", dep = "06:40", arr = "07:02", from = "A", to = "B"))))
    }

    @Test fun homeShowsTomorrowsStoredTurnoWithItsRuns() {
        store.turnoJson = ArrivaApi.encodeTurno(
            Turno(
                turno = "412",
                date = tomorrow,
                runs = listOf(
                    TurnoRun(n = 1, sigla = "LS01", line = "LS01", dep = "06:40", arr = "07:02",
                        from = "TREVIOLO CENTRO", to = "BERGAMO STAZIONE", stallo = " A6 "),
                    TurnoRun(n = 2, sigla = "LS07", line = "LS07", dep = "08:10", arr = "08:45",
                        from = "BERGAMO STAZIONE", to = "DALMINE"),
                ),
            ),
        )
        val screen = start()
        screen.waitFor { "Turno di domani" in it }

        val shown = screen.texts()
        assertTrue(shown.toString(), "Turno 412" in shown)
        assertTrue(shown.toString(), "2 corse" in shown)
        // Each run's stops, in title case (a long route may wrap at its arrow).
        assertTrue(shown.toString(), shown.any { it.startsWith("Treviolo Centro") })
        assertTrue(shown.toString(), shown.any { it.endsWith("Dalmine") })
        // The first run's bay under its time (TimeRailNote), trimmed.
        assertTrue(shown.toString(), "STALLO" in shown && "A6" in shown)
        // The day's figures, counted up to the turno's: 57 min driven, 06:25 to 08:55, a pause.
        screen.waitFor { listOf("0 h 57", "06:25\u201308:55", "2 h 30 in tutto", "1 h 08", "1 pausa").all(it::contains) }
    }

    /** The day's km tile counts up to the turno's km (DispatchLambda kind 8 on the summary's clock). */
    @Test fun theDaysKmCountUpToTheTurnos() {
        store.turnoJson = ArrivaApi.encodeTurno(Turno(turno = "412", date = tomorrow, runs = listOf(
            TurnoRun(n = 1, sigla = "LS01", line = "LS01", dep = "06:40", arr = "07:02", from = "A", to = "B", km = 123.4))))
        start().waitFor { "123" in it && "123,0 in linea" in it }
    }

    /** A transfer as the next run reads its route off its plan's line as cached (TurnoRunItem). */
    @Test fun aTransferAsTheNextRunShowsItsPlansRoute() {
        store.cacheLine("trn_412_1-A", """{"title":"Trasferimento PORTA NUOVA \u2192 BERGAMO STAZIONE"}""")
        store.turnoJson = ArrivaApi.encodeTurno(Turno(turno = "412", date = tomorrow, runs = listOf(
            TurnoRun(n = 1, sigla = "TRASF", dep = "06:40", arr = "07:02", from = "DEPOSITO", to = "DEPOSITO",
                transfer = true, planId = "trn_412_1"))))
        // The plan's ends as the run rows name stops; the runs list keeps the run's own ends.
        start().waitFor { "Porta \u2192 Bergamo" in it && "Deposito \u2192 Deposito" in it }
    }

    /** With no turno, home's cedola card asks for the import, and its button opens the PDF picker. */
    @Test fun theCedolaCardOpensThePdfPicker() {
        store.turnoJson = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Screen(activity.window.decorView)
        screen.waitFor { "Nessun turno caricato" in it && "Importa la cedola: qui vedrai la prossima\u00a0corsa" in it }

        screen.tap("Importa la cedola")
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.action)
    }

    /** The driver's bar opens the matricola and PIN editor; a PIN too long keeps it with its hint, a good one is saved. */
    @Test fun theDriversBarEditsTheMatricolaAndThePin() {
        store.matricola = "1023"
        store.savePin("4321")
        store.turnoJson = null
        val screen = start()

        screen.tap("1023")
        screen.type("MATRICOLA", "1024")
        screen.type("NUOVO PIN (FACOLTATIVO)", "12345")
        screen.tap("Salva")
        screen.waitFor { "Il PIN ha da 1 a 4 cifre" in it }
        screen.type("NUOVO PIN (FACOLTATIVO)", "5678")
        screen.tap("Salva")
        screen.waitFor { "Salva" !in it && "1024" in it && "5678" in it }
        assertEquals("1024", store.matricola)
        // the PIN is kept encrypted (SecureVault), off the main thread
        screen.waitFor { store.readPin() == "5678" }
    }

    /** A run skipped (the turno then counts as finished) and taken back. */
    @Test fun skipAndUnskipARun() {
        storeOneRunTurno()
        val screen = start()

        screen.tap("Togli la corsa LS01")
        screen.waitFor { "NON LA FACCIO" in it && "Rimetti la corsa LS01" in it && "Turno finito" in it }
        assertEquals(1, store.turnoSkips(tomorrow).size)
        screen.tap("Rimetti la corsa LS01")
        screen.waitFor { "Togli la corsa LS01" in it && "Turno finito" !in it }
    }

    /**
     * With notifications off, home asks for them ("Consenti" asks the system once); "Più
     * tardi" hides the banner, and a start with notifications allowed shows none.
     */
    @Test fun theNotificationBannerAsksWhileNotificationsAreOff() {
        store.turnoJson = null
        // The battery notice (its own "Consenti") put away already.
        store.battCardDone = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Screen(activity.window.decorView)

        screen.tap("Consenti")
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())
        screen.tap("Pi\u00f9 tardi")
        screen.waitFor { "Nessun turno" in it && "Notifiche spente" !in it }

        forgetViewModelFactory()
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        start().waitFor { "Nessun turno" in it && "Notifiche spente" !in it }
    }

    /** After an update the news sheet covers the home once; "Ho capito" stores them seen. */
    @Test fun theNewsOfThisVersionShowOnceAfterAnUpdate() {
        store.lastSeenVer = 113
        store.turnoJson = null
        val screen = start()

        // each release on the timeline (SpecialItemsLambda kind 1): a note's head in capitals reads as a sentence
        screen.waitFor { "Novit\u00e0" in it && "VERSIONE 3.6.70" in it && "Anteprima della corsa: scheda nuova con la colonna blu di partenza, cartello e stallo." in it }
        screen.tap("Ho capito")
        screen.waitFor { "Nessun turno" in it && it.none { t -> t.startsWith("Novit\u00e0") } }
        assertEquals(114, store.lastSeenVer)
        forgetViewModelFactory()
        start().waitFor { "Nessun turno" in it && it.none { t -> t.startsWith("Novit\u00e0") } }
    }
}
