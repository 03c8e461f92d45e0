package app.ui2

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** A6-A10 from the app's start: the home's toolbar, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class SearchFromHomeTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var root: View

    /** A fresh view-model factory (robolectric#6251), setup done, online, then the app's start. */
    @Before fun start() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        Store(app).apply { onboardingDone = true; driverName = "10234"; consentDone = true }
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        waitFor { "Cerca" in it }
    }

    @Test fun aPlaceFoundLeadsToItsDirectRunsAndARunsLineIsShownAndSaved() {
        tap("Cerca")
        type("Portami a", "seriate")
        waitFor { "Seriate Centro" in it }
        tap("Seriate Centro")
        waitFor { shown -> shown.any { it.startsWith("Urbane (") } && shown.any { it.endsWith(" \u00b7 1") } }
        tap { it.endsWith(" \u00b7 1") }
        waitFor { "4. Seriate Centro" in it }
        assertEquals("1", Store(app).savedLines().single().ref)
        // back to the search: the destination is first among the recent ones, the line saved
        tap("Indietro")
        waitFor { "Recenti" in it && "Linee salvate" in it }
        assertEquals("Seriate Centro", Store(app).recents().first().label)
    }

    @Test fun anUnknownPlaceAndAnUnknownLineGetTheAppsOwnAnswers() {
        tap("Cerca")
        type("Portami a", "ls99")
        waitFor { "Nessun luogo trovato." in it }
        tap("Linea LS99")
        waitFor { "Errore nel caricamento della corsa. Riprova." in it }
        assertEquals(emptyList<Any>(), Store(app).savedLines())
    }

    @Test fun aSignCodeQueryListsTheMatchingEntries() {
        tap("Codici")
        type("Codice, linea o testo", "ln215")
        waitFor { "Zona Industriale" in it }
        assertTrue(texts().toString(), "Centro" in texts() && "Stazione FS" !in texts())
    }

    @Test fun theSpecialsSheetListsTheBackendsSpecialRuns() {
        tap("Speciali")
        waitFor { "Corsa scolastica" in it }
        assertTrue(texts().toString(), texts().any { it.startsWith("23:00") })
    }

    /** Runs the main looper (and real time, for network and disk work) until done holds, at most 20 s. */
    private fun waitFor(done: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done(texts()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertTrue(texts().toString(), done(texts()))
    }

    private fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun add(n: SemanticsNode) { all += n; n.children.forEach(::add) }
        fun walk(v: View) {
            if (v is RootForTest) add(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return all
    }

    private fun textOf(n: SemanticsNode): String? =
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            ?: n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")

    private fun texts(): List<String> = nodes().mapNotNull(::textOf)

    /** The nearest node at or above the first node whose text matches that has the action wanted. */
    private fun <T> actionNear(match: (String) -> Boolean, pick: (SemanticsNode) -> T?): T {
        var n: SemanticsNode? = nodes().firstOrNull { textOf(it)?.let(match) == true } ?: error(nodes().joinToString("\n") { "${it.id} p=${it.parent?.id} ${it.boundsInRoot} ${textOf(it)}" })
        while (n != null) {
            pick(n)?.let { return it }
            n = n.parent
        }
        error("no node to act on")
    }

    private fun tap(text: String) = tap { it == text }

    private fun tap(match: (String) -> Boolean) {
        actionNear(match) { it.config.getOrNull(SemanticsActions.OnClick)?.action }()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types text into the field labelled label. */
    private fun type(label: String, text: String) {
        actionNear({ it == label }) { it.config.getOrNull(SemanticsActions.SetText)?.action }(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
