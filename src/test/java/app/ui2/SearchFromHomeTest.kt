package app.ui2

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.Bitmap
import android.graphics.Canvas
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** A6-A10 from the app's start: the home's toolbar, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        Store(app).apply { onboardingDone = true; lastSeenVer = 114; driverName = "10234"; consentDone = true }
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        waitFor { "Cerca" in it }
    }

    /**
     * One test for the four jobs: a second start of the activity in the same class stays on the
     * splash once a test has drawn the window (see waitFor), so the jobs run one after the other.
     */
    @Test fun signCodesSpecialsPlacesAndLinesFromTheHomeToolbar() {
        // A9: a sign code query lists the matching entries
        tap("Codici")
        type("Codice, linea o testo", "ln215")
        waitFor { "Zona Industriale" in it && "Centro" in it && "Stazione FS" !in it }
        tap("Indietro")
        // A10: the specials sheet lists the backend's special runs
        tap("Speciali")
        waitFor { shown -> "Corsa scolastica" in shown && shown.any { it.startsWith("23:00") } }
        tap("Indietro")
        // A6/A8: an unknown place and an unknown line get the app's own answers
        tap("Cerca")
        type("Portami a", "ls99")
        waitFor { "Nessun luogo trovato." in it }
        tap("Linea LS99")
        waitFor { "Errore nel caricamento della corsa. Riprova." in it }
        assertEquals(emptyList<Any>(), Store(app).savedLines())
        tap("Indietro")
        // A6/A7: a place found becomes the destination, with its direct runs (how many depends on the hour)
        type("Portami a", "seriate")
        tap("Seriate Centro")
        waitFor { shown -> shown.any { it.startsWith("Urbane (") } && shown.any { it.startsWith("Extraurbane (") } }
        // A8: a line code shows its stops and is saved
        type("Portami a", "LS01")
        tap("Linea LS01")
        waitFor { "5. Pedrengo" in it }
        assertEquals("LS01", Store(app).savedLines().single().ref)
        // a blank field: the destination first among the recent ones, the line among the saved ones
        tap("Indietro")
        type("Portami a", "")
        waitFor { "Recenti" in it && "Linee salvate" in it }
        assertEquals("Seriate Centro", Store(app).recents().first().label)
        // A7/A11: a run with its departure (a special run here: the direct runs depend on the hour)
        // goes on to the route preview on the map; "Annulla" is back home
        tap("Indietro")
        tap("Speciali")
        tap("Corsa scolastica")
        waitFor { "Avvia" in it && "Treviolo - Pedrengo" in it }
        tap("Annulla")
        // "Deposito" drives to the depot at once
        tap("Deposito")
        waitFor { "Prossima fermata: Deposito di Brescia" in it }
    }

    /** Runs the main looper (and real time, for network and disk work) until done holds, at most 20 s. */
    private fun waitFor(done: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // Compose lays out lazy lists when the view draws, which this host does not do: draw it.
            if (root.width > 0 && root.height > 0) {
                root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            }
            if (done(texts()) || System.currentTimeMillis() > deadline) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertTrue(texts().toString(), done(texts()))
    }

    private fun roots(): List<RootForTest> {
        val all = mutableListOf<RootForTest>()
        fun walk(v: View) {
            if (v is RootForTest) all += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return all
    }

    private fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun add(n: SemanticsNode) { all += n; n.children.forEach(::add) }
        roots().forEach { add(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    private fun textOf(n: SemanticsNode): String? =
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            ?: n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")

    private fun texts(): List<String> = nodes().mapNotNull(::textOf)

    /** The nearest node at or above the first node whose text matches that has the action wanted. */
    private fun <T> actionNear(match: (String) -> Boolean, pick: (SemanticsNode) -> T?): T {
        var n: SemanticsNode? = nodes().first { textOf(it)?.let(match) == true }
        while (n != null) {
            pick(n)?.let { return it }
            n = n.parent
        }
        error("no node to act on")
    }

    private fun tap(text: String) = tap { it == text }

    private fun tap(match: (String) -> Boolean) {
        waitFor { it.any(match) }
        actionNear(match) { it.config.getOrNull(SemanticsActions.OnClick)?.action }()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types text into the field labelled label. */
    private fun type(label: String, text: String) {
        waitFor { label in it }
        actionNear({ it == label }) { it.config.getOrNull(SemanticsActions.SetText)?.action }(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
