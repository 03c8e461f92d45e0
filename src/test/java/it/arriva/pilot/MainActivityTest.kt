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
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Store
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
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

    @Test fun aViewedPdfBecomesTheStoredTurno() {
        val server = BackendServer.start(0)
        System.setProperty("backend.url", "http://127.0.0.1:${server.port}")
        try {
            val today = LocalDate.now(ZoneId.of("Europe/Rome"))
            val pdf = File.createTempFile("cedola", ".pdf").apply {
                deleteOnExit()
                writeBytes(
                    sheetPdf(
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

    /** A shift sheet in the layout the backend stand-in reads, one text line each. */
    private fun sheetPdf(vararg lines: String): ByteArray = PDDocument().use { doc ->
        val page = PDPage()
        doc.addPage(page)
        PDPageContentStream(doc, page).use { cs ->
            cs.beginText()
            cs.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 11f)
            cs.setLeading(15f)
            cs.newLineAtOffset(50f, 740f)
            for (l in lines) { cs.showText(l); cs.newLine() }
            cs.endText()
        }
        java.io.ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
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
