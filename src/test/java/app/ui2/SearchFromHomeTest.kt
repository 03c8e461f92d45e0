package app.ui2

import android.app.Application
import android.location.Location
import androidx.lifecycle.ViewModelProvider
import app.drive.DriveViewModel
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.goOnline
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.semanticsNodes
import testsupport.setupDone
import testsupport.findMap

/** The home's toolbar from the app's start, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchFromHomeTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var screen: Screen
    private lateinit var activity: MainActivity

    /** A fresh view-model factory (robolectric#6251), setup done, online, then the app's start. */
    @Before fun start() {
        forgetViewModelFactory()
        Store(app).setupDone()
        goOnline()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        screen = Screen(activity.window.decorView)
        waitFor { "Cerca" in it }
    }

    /**
     * One test for the four jobs: a second start of the activity in the same class stays on the
     * splash once a test has drawn the window (see waitFor), so the jobs run one after the other.
     */
    @Test fun signCodesSpecialsPlacesAndLinesFromTheHomeToolbar() {
        // A sign code query lists the matching entries
        tap("Codici")
        type("Codice, linea o testo", "ln215")
        waitFor { "216" in it && "Zona Industriale" in it && "Centro" in it && "Stazione FS" !in it }
        // under their line's head, with its count (ListContentRenderer, ComposableItemLambda kind 1)
        waitFor { "LN215" in it && "2 codici" in it }
        tap("Indietro")
        // The specials sheet lists the backend's special runs
        tap("Speciali")
        waitFor { shown -> "Corsa scolastica" in shown && shown.any { it.startsWith("23:00") } }
        tap("Indietro")
        // An unknown place and an unknown line get the app's own answers
        tap("Cerca")
        type("Portami a", "ls99")
        waitFor { "Nessun luogo trovato." in it }
        tap("Linea LS99")
        waitFor { "Errore nel caricamento della corsa. Riprova." in it }
        assertEquals(emptyList<Any>(), Store(app).savedLines())
        tap("Indietro")
        // A place found becomes the destination, with its direct runs (how many depends on the hour)
        type("Portami a", "seriate")
        tap("Seriate Centro")
        waitFor { "Urbane" in it && "Extraurbane" in it }
        // The tabs switch between the two lists, whichever one was shown first
        tap("Extraurbane")
        assertEquals("Extraurbane", selectedTab())
        tap("Urbane")
        assertEquals("Urbane", selectedTab())
        // A line code shows its stops and is saved
        type("Portami a", "LS01")
        tap("Linea LS01")
        waitFor { "5. Pedrengo" in it }
        assertEquals("LS01", Store(app).savedLines().single().ref)
        // a blank field: the destination first among the recent ones, the line among the saved ones
        tap("Indietro")
        type("Portami a", "")
        waitFor { "Recenti" in it && "Linee salvate" in it }
        assertEquals("Seriate Centro", Store(app).recents().first().label)
        // A run with its departure (a special run here: the direct runs depend on the hour)
        // goes on to the route preview on the map; "Annulla" is back home
        tap("Indietro")
        tap("Speciali")
        tap("Corsa scolastica")
        waitFor { "Avvia" in it && "Treviolo - Pedrengo" in it }
        tap("Annulla")
        // "Deposito" drives to the depot at once
        tap("Deposito")
        waitFor { it.any { t -> t.startsWith("Prossima fermata \u00b7 Deposito di Brescia") } }
        // its bus route from the first fix is drawn on the map (StyleLoadListener's bus line)
        ViewModelProvider(activity)[DriveViewModel::class.java].onFix(Location("gps").apply { latitude = 45.5400; longitude = 10.2200 })
        waitFor { busLine() != null }
        assertEquals(10.2200 to 45.5400, busLine()!!.coordinates().first().let { it.longitude() to it.latitude() })
    }

    /** The line the map's "bus-route" source holds, if any. */
    private fun busLine(): LineString? {
        val data = findMap(screen.root)?.getMapboxMap()?.getStyle()?.getSourceAs<GeoJsonSource>("bus-route")?.data ?: return null
        return FeatureCollection.fromJson(data).features()?.firstOrNull()?.geometry() as? LineString
    }

    /** The label of the selected tab (its first text). */
    private fun selectedTab(): String? = semanticsNodes(screen.root)
        .single { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab && it.config.getOrNull(SemanticsProperties.Selected) == true }
        .children.first().config[SemanticsProperties.Text].single().text

    private fun waitFor(done: (List<String>) -> Boolean) = screen.waitFor(done)

    private fun tap(text: String) = screen.tap(text)

    private fun type(label: String, text: String) = screen.type(label, text)
}
