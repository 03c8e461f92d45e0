package it.arriva.pilot

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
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
import org.robolectric.shadows.ShadowToast
import testsupport.ShiftSheetPdf
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Robolectric makes an Application per test, but the lifecycle library keeps the view-model
     * factory of the first one (robolectric#6251), and with it that test's store: forget it.
     */
    @Before fun freshViewModelFactory() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    @Test fun firstStartShowsTheSplashThenTheIntroPages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        idle(Duration.ofMillis(200))
        assertTrue(texts(root).toString(), "Guida Bus" in texts(root))
        idle(Duration.ofSeconds(2))
        assertTrue(texts(root).toString(), "Il turno in tasca" in texts(root))
        tap(root, "Avanti")
        idle(Duration.ofSeconds(1))
        assertTrue(texts(root).toString(), "Guida sulla linea" in texts(root))
    }

    @Test fun theFinishedSetupIsKeptAndTheNextStartSkipsIt() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root = first.get().window.decorView
        idle(Duration.ofSeconds(2))
        for (text in listOf("Avanti", "Avanti", "Inizia")) { tap(root, text); idle(Duration.ofSeconds(1)) }
        type(root, "MATRICOLA", "1023")
        type(root, "PIN", "4321")
        idle(Duration.ofMillis(500))
        tap(root, "Accedi")
        idle(Duration.ofSeconds(1))
        assertTrue(texts(root).toString(), "Posizione e notifiche" in texts(root))
        tap(root, "Più tardi")
        idle(Duration.ofSeconds(1))
        val store = Store(first.get())
        assertEquals("1023", store.driverName)
        assertTrue(store.onboardingDone && store.consentDone)
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(Duration.ofSeconds(2))
        val shown = texts(again.window.decorView)
        assertTrue(shown.toString(), listOf("Il turno in tasca", "Benvenuto a bordo", "Posizione e notifiche").none { it in shown })
    }

    @Test fun aViewedPdfBecomesTheStoredTurno() {
        val server = BackendServer.start(0)
        System.setProperty("backend.url", "http://127.0.0.1:${server.port}")
        try {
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
            Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            val store = Store(ApplicationProvider.getApplicationContext())
            val deadline = System.currentTimeMillis() + 20_000
            while (store.turnoJson == null && System.currentTimeMillis() < deadline) {
                idle(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            val turno = ArrivaApi.decodeTurno(store.turnoJson!!)!!
            assertEquals("412", turno.turno)
            assertEquals(listOf(1, 2), turno.runs.map { it.n })
        } finally {
            server.stop()
            System.clearProperty("backend.url")
        }
    }

    @Test fun theWidgetsImportOpensThePdfPickerAndRefusesAnOversizedFile() {
        val activity = Robolectric.buildActivity(
            MainActivity::class.java, Intent(MainActivity.ACTION_IMPORT_CEDOLA),
        ).setup().get()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.action)
        assertEquals(listOf("application/pdf"), asked.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toList())
        val big = File.createTempFile("cedola", ".pdf").apply {
            deleteOnExit()
            writeBytes(ByteArray(2_000_001))
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(big)))
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            idle(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertEquals("Il PDF \u00e8 troppo grande: non \u00e8 una cedola.", ShadowToast.getTextOfLatestToast())
        assertEquals(null, Store(activity).turnoJson)
    }

    private fun idle(d: Duration) = shadowOf(Looper.getMainLooper()).idleFor(d)

    private fun nodes(root: View): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun add(n: SemanticsNode) { all += n; n.children.forEach(::add) }
        fun walk(v: View) {
            if (v is RootForTest) add(v.semanticsOwner.rootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return all
    }

    private fun texts(root: View): List<String> =
        nodes(root).mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } }

    /** Types text into the field that shows label. */
    private fun type(root: View, label: String, text: String) {
        var n: SemanticsNode? = nodes(root).first { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true
        }
        while (n != null) {
            n.config.getOrNull(SemanticsActions.SetText)?.action?.let { it(AnnotatedString(text)); return }
            n = n.parent
        }
        error("no field shows \"$label\"")
    }

    private fun tap(root: View, text: String) {
        var n: SemanticsNode? = nodes(root).first { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
        }
        while (n != null) {
            n.config.getOrNull(SemanticsActions.OnClick)?.action?.let { it(); return }
            n = n.parent
        }
        error("\"$text\" can't be tapped")
    }
}
