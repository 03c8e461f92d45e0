package testsupport

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.mapbox.maps.MapView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import android.content.Intent
import app.drive.DriveMode
import app.drive.DriveViewModel
import app.drive.JourneyPhase
import app.drive.RouteState
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Store
import org.robolectric.Robolectric
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Robolectric makes an Application per test, but the lifecycle library keeps the view-model
 * factory of the first one (robolectric#6251), and with it that test's store: forget it.
 */
fun forgetViewModelFactory() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
}

/** The voice's volume halfway up, as on a driver's phone: Robolectric starts the media stream at 0 ("Volume basso"). */
fun voiceVolumeUp() {
    val audio = ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0)
}

/**
 * Ends the compositions of the test's activities. An effect still waiting (a delay, a ticker) would
 * otherwise resume after Robolectric has reset the main looper, and Compose's main dispatcher would
 * wait for a frame that never comes in the next test.
 */
fun endScreens() {
    // A test outside Robolectric has no activities (and no monitor).
    val monitor = runCatching { androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance() }.getOrNull() ?: return
    androidx.test.runner.lifecycle.Stage.values().filter { it != androidx.test.runner.lifecycle.Stage.DESTROYED }
        .flatMap { monitor.getActivitiesInStage(it) }
        .forEach { (it.window.decorView as? android.view.ViewGroup)?.removeAllViews() }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The app started on the map as the drive's notice opens it (ACTION_ASK_END; a plain [intent]: at
 * home, as the launcher starts it), set up and with no turno: its activity, screen and view model.
 */
fun startOnMap(intent: Intent = Intent(MainActivity.ACTION_ASK_END)): Triple<MainActivity, Screen, DriveViewModel> {
    forgetViewModelFactory()
    Store(ApplicationProvider.getApplicationContext()).apply { setupDone(); turnoJson = null }
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    return Triple(activity, Screen(activity.window.decorView), ViewModelProvider(activity)[DriveViewModel::class.java])
}

/** A line of 300 m north from Treviolo: LX9, "Prima" to "Capolinea". */
fun shortLine() = RouteData(
    ref = "LX9", title = "LX9 Prova", path = listOf(listOf(9.60, 45.67), listOf(9.60, 45.6727)),
    stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("b", "Capolinea", 45.6727, 9.60)),
)

/** [data] previewed on the map and started with "Avvia", as the driver starts a drive. */
fun Screen.startDrive(vm: DriveViewModel, data: RouteData) {
    vm.updateState { copy(mode = DriveMode.PREVIEW, phase = JourneyPhase.PREVIEW, route = RouteState(data = data)) }
    tap("Avvia")
}

/** The setup done (intro with this version's news, driver 10234, consent), so the start shows home. */
fun Store.setupDone() {
    onboardingDone = true
    lastSeenVer = 114
    driverName = "10234"
    consentDone = true
}

/**
 * The Compose screen of an activity's window, as a driver reads it: texts (an icon's description
 * stands for its text), waits, taps, typing.
 */
class Screen(val root: View) {
    fun texts(): List<String> = semanticsNodes(root).mapNotNull(::textOf)

    /**
     * Runs the main looper and real time (disk and network work run off the main thread) until
     * done holds, at most 20 s, then asserts it. With native graphics the window is drawn each
     * time, as lazy lists lay out the items that appear only when drawn.
     */
    fun waitFor(done: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            if (native && root.width > 0 && root.height > 0) {
                root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            }
            if (done(texts()) || System.currentTimeMillis() > deadline) break
            idle(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertTrue(texts().toString(), done(texts()))
    }

    /** Waits for text, then taps the nearest clickable node at or above the node that shows it. */
    fun tap(text: String) {
        waitFor { text in it }
        tap { textOf(it) == text }
    }

    /** Taps the nearest clickable node at or above the first node that matches. */
    fun tap(match: (SemanticsNode) -> Boolean) {
        var n: SemanticsNode? = semanticsNodes(root).first(match)
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        checkNotNull(n) { "nothing to tap" }.config[SemanticsActions.OnClick].action!!()
        idle(Duration.ZERO)
    }

    /** Waits for label, then types text into the field at or above the node that shows it. */
    fun type(label: String, text: String) {
        waitFor { label in it }
        var n: SemanticsNode? = semanticsNodes(root).first { textOf(it) == label }
        while (n != null && n.config.getOrNull(SemanticsActions.SetText) == null) n = n.parent
        checkNotNull(n) { "no field shows \"$label\"" }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle(Duration.ZERO)
    }

    private val native = ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE

    /** Runs the main looper over d of its clock (see [idleMain]). */
    fun idle(d: Duration) = idleMain(d)

    /** A node's text, or else its content description (icons). */
    private fun textOf(n: SemanticsNode): String? =
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            ?: n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
}

/**
 * Runs the main looper as idleFor does, over d of its clock, then on while tasks are due until it
 * is idle, at most [runOn] ms more: what a change asks for (its frame, the new composition's
 * effects, an animation to its end) runs before the test reads the screen or acts, and a test never
 * ends with a frame pending (dropped with the test's looper, it keeps the next test's screen on its
 * splash). Robolectric answers each frame request at once, its clock 15 ms on, so while the map asks
 * for every frame (the drive's camera follow) a frame is always due: the run-on stops once frames
 * have come for 100 ms with no state of the screen changed (10 s of run-on left the drive's GPS stale).
 */
fun idleMain(d: Duration, runOn: Long = 10_000) {
    val looper = shadowOf(Looper.getMainLooper())
    val end = SystemClock.uptimeMillis() + d.toMillis()
    var changed = end
    val changes = Snapshot.registerApplyObserver { _, _ -> changed = SystemClock.uptimeMillis() }
    try {
        while (true) {
            val now = SystemClock.uptimeMillis()
            if (!looper.isIdle) {
                if (now > end + runOn || now > maxOf(end, changed) + 100) break
                looper.runOneTask()
            } else if (now >= end) break
            else ShadowSystemClock.advanceBy(Duration.ofMillis((looper.nextScheduledTaskTime.toMillis().takeIf { it in now + 1..end } ?: end) - now))
        }
    } finally {
        changes.dispose()
    }
}

/** The map view under [v], if any. */
fun findMap(v: View): MapView? {
    if (v is MapView) return v
    if (v is ViewGroup) for (i in 0 until v.childCount) findMap(v.getChildAt(i))?.let { return it }
    return null
}
