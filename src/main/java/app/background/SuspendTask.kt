/*
 * Implements one suspend function object whose body is chosen by the integer kind, so one class
 * serves many different coroutine bodies. Each branch casts the captured value to the type it
 * expects and then drives it: it uploads logs, refreshes the map, or runs update steps. (The
 * group's library branches, Glance, Compose foundation and animation internals, are left out: see
 * README.) The argument passed to invoke is never read; only the constructor's kind, label and
 * captured values matter. If the captured value has the wrong type for the chosen kind, the cast
 * fails with a ClassCastException.
 */
package app.background

import app.map.MapUtils
import app.telemetry.LogUploader
import app.update.UpdateManager
import app.update.UpdateState
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import it.arriva.pilot.data.AppVersion
import it.arriva.pilot.data.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/**
 * Suspend bodies for several call sites, selected by [kind].
 * [label] carries the captured int for the bodies that need one.
 */
class SuspendTask(
    private val kind: Int,
    private val label: Int,
    private val captured: Any?,
) : suspend (Any?) -> Any? {

    /** The form the map's callers use: the captured value, their continuation (unused), the kind. */
    constructor(captured: Any?, completion: Continuation<*>?, kind: Int) : this(kind, 0, captured)

    /** The same with the captured int. */
    constructor(captured: Any?, label: Int, completion: Continuation<*>?, kind: Int) : this(kind, label, captured)

    /**
     * Most branches return Unit; kind 4 returns the upload result.
     */
    override suspend fun invoke(p1: Any?): Any? {
        when (kind) {
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val entries = captured as List<Any?>
                // The upload's result becomes the return value of invoke, unlike the Unit that
                // most branches return.
                return LogUploader.upload("crash", entries, 30000L)
            }
            10 -> {
                MapUtils.animateStyle(captured as Style, 700)
                return Unit
            }
            11 -> {
                // Pauses 90 ms before refreshing the map view; if the coroutine is cancelled
                // during the pause, the refresh never runs.
                delay(90L)
                MapUtils.refreshMap(captured as MapView)
                return Unit
            }
            12 -> {
                // Here label acts as a threshold: the captured lambda runs only when label is
                // above 12, so 13 runs it, while 12 or less returns without calling it.
                if (label > 12) {
                    @Suppress("UNCHECKED_CAST")
                    (captured as () -> Unit).invoke()
                }
                return Unit
            }
            13 -> {
                // onUpdateAvailable fires only when fetchLatestVersion returns a non-null version;
                // a null result ends the branch without further action.
                val latest: AppVersion? = UpdateManager.fetchLatestVersion(captured as Store)
                if (latest != null) {
                    UpdateManager.onUpdateAvailable()
                }
                return Unit
            }
            14 -> {
                val version = captured as AppVersion
                // State is published only while an update is running and has not been cancelled,
                // so a call after cancellation leaves the state unchanged; label fills the third
                // UpdateState field, between the version name and the notes.
                if (UpdateManager.isUpdating && !UpdateManager.isCancelled) {
                    UpdateManager.state.value = UpdateState("downloading", version.versionName, label, version.notes)
                }
                return Unit
            }
            19 -> {
                (captured as Flow<*>).collect()
                return Unit
            }
        }
        return Unit
    }
}

/** map: the form launch takes a task in (DrivingCameraSync's kind 11): it runs in a new coroutine. */
fun CoroutineScope.launch(block: SuspendTask): Job = launch { block(this) }
