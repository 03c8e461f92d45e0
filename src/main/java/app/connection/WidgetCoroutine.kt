/*
 * Implements one suspend function type whose body is picked by an integer case number fixed at
 * construction. It has two untyped slots and, for one case, a percentage fixed when it is built.
 * Each case casts the slots, and sometimes the receiver, to the types it expects, so a slot of the
 * wrong type is not checked until the body runs. Cases cover Glance widget requests and sessions,
 * drive-screen timers and imports, battery announcements, sync progress, map collection and cursor
 * blinking. Several cases loop without exit and end only through cancellation.
 */
package app.connection

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.util.Log
import androidx.glance.appwidget.AsyncRequestWorker
import androidx.glance.session.SessionWorker
import app.analytics.Analytics
import app.analytics.ServerClock
import app.common.BatteryWarnings
import app.common.TaggedUpdate
import app.drive.BusyRetry
import app.drive.DriveUiState
import app.drive.DriveViewModel
import app.drive.FlowSink
import app.drive.RetryGate
import app.drive.ScreenTarget
import app.drive.TurnoUpload
import app.drive.ViewModelCallback
import app.guidance.Notice
import app.guidance.RunTracker
import app.map.MapViewCollector
import app.phrases.Phrases
import app.refresh.BackgroundRefresh
import app.media.SpeechAnnouncer
import app.sync.SyncManager
import app.sync.TrnLineUploader
import com.mapbox.maps.MapView
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Deviazione
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.widget.NextRunWidgetReceiver
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine

/** Suspend bodies for widget, session, map and drive-screen coroutines, chosen by [caseId]. */
class WidgetCoroutine private constructor(
    private val caseId: Int,
    private val first: Any?,
    private val second: Any?,
    private val reportedPercent: Int,
) : suspend (Any?) -> Any? {

    /**
     * General form for cases that use both slots; reportedPercent stays 0 because only case 18
     * reads it.
     */
    constructor(first: Any?, second: Any?, caseId: Int) : this(caseId, first, second, 0)

    /**
     * For cases that read only the second slot; first is null, which makes case 20's loop end at
     * once and case 24 skip stopping a previous job.
     */
    constructor(second: Any?, caseId: Int) : this(caseId, null, second, 0)

    /**
     * Fixes the case to 18, the sync-progress report, and keeps percent as the value to report;
     * the IntRef holds the job id the report belongs to.
     */
    constructor(manager: SyncManager, target: Ref.IntRef, percent: Int) : this(18, manager, target, percent)

    /**
     * Only cases 3, 4, 7 and 28 use the receiver argument; every other case ignores it.
     */
    override suspend fun invoke(receiver: Any?): Any? = when (caseId) {
        0 -> (first as suspend (Any?) -> Any?)(second as ConnectionScope)
        // The ref's element is read when the coroutine runs, so a value set into the ref after
        // construction is the one the block receives.
        1 -> (first as suspend (Any?) -> Any?)((second as Ref.ObjectRef<*>).element)
        2 -> {
            (first as Flow<Any?>).collect(b1.e3_2(second as b1.c2_2, 1))
            Unit
        }
        3 -> {
            // The request's kind is tested in a fixed order, and each widget branch calls its
            // handler only when the lookup from the request yields non-null, otherwise doing
            // nothing.
            val worker = second as AsyncRequestWorker
            val context = worker.a_3
            val request = worker.h
            if (request.D()) {
                val update = request.x()
                val widget = c5.x_2.a(update.r())
                if (widget != null) {
                    widget.d(receiver, context, update.p().toIntArray())
                }
            } else if (request.y()) {
                val removal = request.t()
                val widget = c5.x_2.a(removal.r())
                if (widget != null) {
                    widget.a(receiver, context, removal.p().toIntArray())
                }
            } else if (request.z()) {
                val options = request.u()
                val widget = c5.x_2.a(options.t())
                if (widget != null) {
                    val appWidgetId = options.r()
                    val name = options.q()
                    widget.b(receiver, worker.a_3, appWidgetId, name)
                }
            } else if (!request.C()) {
                if (request.A()) {
                    c5.s0_2(context).a()
                } else if (request.B()) {
                    val event = request.v()
                    val widget = c5.x_2.a(event.t())
                    if (widget != null) {
                        val appWidgetId = event.q()
                        val data = event.r()
                        val size = data.size()
                        val bytes: ByteArray
                        // A zero-length payload takes a preset array instead of allocating one.
                        if (size == 0) {
                            bytes = androidx.glance.appwidget.protobuf.c0_2.b
                        } else {
                            bytes = ByteArray(size)
                            data.i(size, bytes)
                        }
                        // The bytes are a marshalled Parcel: the position must be reset to 0
                        // before the Bundle is read, and the parcel is recycled only after the
                        // Bundle has been built from it.
                        val parcel = Parcel.obtain()
                        parcel.unmarshall(bytes, 0, bytes.size)
                        parcel.setDataPosition(0)
                        val bundle = Bundle.CREATOR.createFromParcel(parcel)
                        parcel.recycle()
                        widget.c(receiver, worker.a_3, appWidgetId, bundle)
                    }
                }
            } else {
                val action = request.w()
                val className = action.r()
                val data = action.q()
                val size = data.size()
                val bytes: ByteArray
                if (size == 0) {
                    bytes = androidx.glance.appwidget.protobuf.c0_2.b
                } else {
                    bytes = ByteArray(size)
                    data.i(size, bytes)
                }
                val parcel = Parcel.obtain()
                parcel.unmarshall(bytes, 0, bytes.size)
                parcel.setDataPosition(0)
                val bundle = Bundle.CREATOR.createFromParcel(parcel)
                parcel.recycle()
                d5.e_2.c(bundle)
                // The class named in the request is loaded and checked for assignability to d5.a_2
                // before any instance is made, so a wrong class fails with IllegalStateException
                // rather than at the call.
                val callbackClass = Class.forName(className)
                if (!d5.a_2::class.java.isAssignableFrom(callbackClass)) {
                    throw IllegalStateException("Provided class must implement ActionCallback.")
                }
                // Needs a declared no-argument constructor; getDeclaredConstructor throws
                // NoSuchMethodException otherwise.
                val callback = callbackClass.getDeclaredConstructor().newInstance()
                androidx.datastore.preferences.protobuf.j0_2.C(callback)
                throw NullPointerException()
            }
            t6.t_2.a()
        }
        4 -> {
            val key = k9.b_2.j((second as c5.d_2).a)
            // Removing the entry before resetting it means a repeated call for the same key finds
            // null and skips the reset.
            val session = (receiver as k5.l_2).a.remove(key) as c5.o_2?
            if (session != null) {
                session.d.h(null)
                session.b.set(false)
                session.m.f(null)
            }
            Unit
        }
        5 -> {
            val context = first as Context
            val widget = second as c5.z0_2
            // Any error other than cancellation is logged under the Glance tag and swallowed, so
            // this case returns Unit either way.
            try {
                c5.s0_2(context).d(widget, (widget as NextRunWidgetReceiver).b)
            } catch (e: CancellationException) {
                // a cancelled update ends quietly
            } catch (e: Throwable) {
                Log.e("GlanceAppWidget", "Error in Glance App Widget", e)
            }
            Unit
        }
        6 -> {
            x.r2_2.d(first as m2.a0_2, f0.e_2(second as f0.b_2, null, 0))
            Unit
        }
        7 -> {
            // The same preferences object the block acted on is returned as the result.
            val preferences = (receiver as v4.b_2).c()
            (second as suspend (Any?) -> Any?)(preferences)
            preferences
        }
        8 -> {
            w0.a_2.b(first as g0.h_2, second as b1.i0_2)
            Unit
        }
        9 -> {
            val notice = (first as DriveViewModel).notice
            // After 4.5 s the notice is cleared only if it is still the very instance this started
            // with; the identity check leaves a newer notice in place.
            delay(4500L)
            if (notice.value === second as Notice) {
                notice.j(null)
            }
            Unit
        }
        10 -> x9.f0_2.l((first as DriveViewModel).deviations, StateMatcher(second as Deviazione, null, 4))
        11 -> {
            val viewModel = first as DriveViewModel
            val store = viewModel.store
            val uiState = viewModel.uiState
            // The PDF bytes go through BusyRetry with two view-model callbacks and a retry gate,
            // and failure comes back as the Turno's error field, not as an exception.
            val turno = BusyRetry.run(
                TurnoUpload(second as ByteArray, null, 0),
                ViewModelCallback(viewModel, 2),
                ViewModelCallback(viewModel, 3),
                RetryGate(1, null, 0),
            ) as Turno
            // Success needs no error and at least one run; an error-free response with no runs
            // takes the error branch, where the null error shows the fallback message ending in
            // "(vuota)".
            if (turno.error == null && turno.runs.isNotEmpty()) {
                viewModel.clearImportState()
                store.setTurnoDismissed("")
                store.setTurnoJson(ArrivaApi.encodeTurno(turno))
                // Search is reset only when it has text or leftover results, sparing a state
                // update otherwise.
                if (!(uiState.value as DriveUiState).turnoPanel.searchText.isBlank() ||
                    (uiState.value as DriveUiState).turnoPanel.searchResults.isNotEmpty()
                ) {
                    viewModel.setSearchText("")
                }
                viewModel.updateHome(TaggedUpdate(24, turno, viewModel))
                viewModel.syncManager.submit(turno)
                viewModel.showToast(TurnoDay.readToast(turno))
                // Day resolution runs last, and only for a turno flagged as still resolving.
                if (turno.resolving) {
                    viewModel.resolveDay(turno.date)
                }
            } else {
                val error = turno.error
                // Server codes map to Italian user messages; http502 and http503 share one text,
                // as do save_failed and parse_failed, and an unknown code is echoed inside the
                // fallback text.
                val message = when (error) {
                    "too_many_requests" -> "Troppe richieste: aspetta un minuto e riprova."
                    "busy" -> "Server occupato: riprova tra poco."
                    "save_failed" -> "Il server non ha potuto leggere la cedola: riprova."
                    "http413" -> "Il PDF \u00e8 troppo grande: non \u00e8 una cedola."
                    "http502" -> "Server in aggiornamento: riprova tra un minuto."
                    "http503" -> "Server in aggiornamento: riprova tra un minuto."
                    "network" -> "Nessuna connessione: riprova."
                    "parse_failed" -> "Il server non ha potuto leggere la cedola: riprova."
                    "no_runs" -> "Nessuna corsa trovata: \u00e8 la cedola del turno?"
                    "not_pdf" -> "Il file non \u00e8 un PDF."
                    "bad_date" -> "La data della cedola \u00e8 troppo lontana."
                    else -> "Errore nell'import della cedola (" + (error ?: "vuota") + ")."
                }
                // The copied state clears importing and sets the message, so the panel leaves its
                // busy state; the same text is also toasted.
                val value = uiState.value as DriveUiState
                val updated = value.copy(
                    turnoPanel = value.turnoPanel.copy(importError = message, importing = false),
                )
                uiState.k(null, updated)
                viewModel.showToast(message)
            }
            Unit
        }
        12 -> {
            // runCatching swallows every failure here, the cast and the refresh included, so this
            // case always returns Unit.
            runCatching {
                val application = (second as DriveViewModel).getApplication<Application>()
                // elapsedRealtime keeps the window immune to wall-clock changes; lastRunAt of 0 or
                // less counts as never run, and a last run at 100000 with now 190000 gives 90000 <
                // 120000, so nothing runs.
                val now = SystemClock.elapsedRealtime()
                // refresh at most once every two minutes
                if (BackgroundRefresh.lastRunAt <= 0L || now - BackgroundRefresh.lastRunAt >= 120000L) {
                    // The timestamp is set before running, so a refresh that throws still starts a
                    // new two-minute window.
                    BackgroundRefresh.lastRunAt = now
                    BackgroundRefresh.run(application, true)
                }
            }
            Unit
        }
        13 -> {
            // polls the battery every 30 s and announces low levels while guiding
            while (true) {
                val battery = runCatching {
                    // Registering a null receiver for the sticky battery broadcast only returns
                    // the last battery intent, without subscribing.
                    val intent = (first as DriveViewModel).getApplication<Application>()
                        .registerReceiver(null, IntentFilter("android.intent.action.BATTERY_CHANGED"))
                    if (intent != null) {
                        val level = intent.getIntExtra("level", -1)
                        val scale = intent.getIntExtra("scale", -1)
                        // Integer division: level 37 of scale 50 gives 74; a missing extra (-1) or
                        // a zero scale yields null and skips this round.
                        if (level >= 0 && scale > 0) {
                            val charging = intent.getIntExtra("plugged", 0) != 0
                            Pair(level * 100 / scale, charging)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }.getOrNull()
                if (battery != null) {
                    val warnings = second as BatteryWarnings
                    val percent = battery.first
                    val charging = battery.second
                    val guidance = (first as DriveViewModel).guidance
                    // Speaking is allowed only during active, unpaused guidance with nothing
                    // spoken in the last 3.5 s, nothing speaking now, and quiet mode off or not in
                    // effect.
                    val guiding = guidance.isGuiding() && guidance.session.plan?.active == true &&
                        !guidance.paused &&
                        SystemClock.elapsedRealtime() - guidance.lastAnnouncementAt > 3500L &&
                        !guidance.announcing &&
                        (!guidance.settings.quietMode || !guidance.quietActive)
                    val announced: Int? = if (percent >= 0) {
                        // Plugging in re-arms both warnings, so each can fire again on the next
                        // discharge.
                        if (charging) {
                            warnings.lowWarned = false
                            warnings.criticalWarned = false
                            null
                        } else if (guiding) {
                            // The critical warning also marks the low one done, so a fall from 20
                            // % to 4 % speaks once; at 12 % only the low warning fires.
                            if (percent <= 5 && !warnings.criticalWarned) {
                                warnings.criticalWarned = true
                                warnings.lowWarned = true
                                percent
                            } else if (percent <= 15 && !warnings.lowWarned) {
                                warnings.lowWarned = true
                                percent
                            } else {
                                null
                            }
                        } else {
                            // Outside guidance nothing is spoken and the flags stay unset, so the
                            // warning is still pending when guidance allows speech again.
                            null
                        }
                    } else {
                        null
                    }
                    if (announced != null) {
                        val viewModel = first as DriveViewModel
                        Analytics.log("vx", mapOf("k" to "battery", "act" to "said", "pct" to announced), false)
                        SpeechAnnouncer.speak(viewModel.voice, Phrases.battery(announced), 15000L, null, null, 12)
                    }
                }
                // There is no break; cancellation is observed at this delay.
                delay(30000L)
            }
        }
        14 -> {
            b1.u_2.K(f0.g0_2(1, first as () -> Any?)).collect(FlowSink(0, second as b1.k1_2))
            Unit
        }
        15 -> {
            x.q2_2.d(first as m2.a0_2, j0.a0_2(second as u0.q0_2, 1))
            Unit
        }
        16 -> {
            k5.m_2.a((first as SessionWorker).h as k5.m_2, k5.p_2(second as c5.o_2, null, 1))
            Unit
        }
        17 -> {
            (first as SyncManager).store.pruneTrnLines(TurnoDay.ymdDaysAgo(1))
            TrnLineUploader.upload(second as String)
            Unit
        }
        18 -> {
            val manager = first as SyncManager
            val target = second as Ref.IntRef
            var raised = false
            // The check and the raise share the manager's lock so concurrent reports cannot
            // interleave; publishing happens after the lock is released.
            synchronized(manager.lock) {
                val progress = manager.progress
                // A report is ignored when no job is active or the id no longer matches, so a late
                // report from an earlier job leaves the current progress alone.
                if (progress.active && target.element == progress.jobId) {
                    // Clamped to 0..99: 150 becomes 99 and -5 becomes 0; a value not above the
                    // stored one, such as 40 after 55, is dropped, so progress only rises.
                    val percent = reportedPercent.coerceIn(0, 99)
                    if (percent > progress.percent) {
                        progress.percent = percent
                        raised = true
                    }
                }
            }
            if (raised) {
                manager.publishProgress(true)
            }
            Unit
        }
        19 -> (first as DriveViewModel).mapState.collect(MapViewCollector(second as MapView))
        20 -> {
            // The condition reads a constructor slot that never changes, so a non-null tracker
            // ticks with the server clock every 250 ms until cancelled.
            while ((first as RunTracker?) != null) {
                (second as b1.u1_2).i(ServerClock.now())
                delay(250L)
            }
            Unit
        }
        21 -> {
            x9.f0_2.l((first as DriveViewModel).screenState, StateMatcher(second as ScreenTarget, null, 10))
            // Returns true once the call completes, unlike the Unit of most cases.
            true
        }
        22 -> {
            // Moves to the entry before the current one, floored at 0: current 3 gives 2, current
            // 0 gives 0.
            val index = (second as DriveUiState).timeline.currentIndex - 1
            (first as d0.z_2).f(if (index >= 0) index else 0)
            Unit
        }
        23 -> {
            b1.u_2.v(coroutineContext).A(b1.d1_2(t.g1_2(18), 0))
            val flow = (first as s0.b_2).i()
            if (flow != null) {
                x9.e0_2.l(flow as x9.e0_2, FlowSink(2, second as s0.k))
            } else {
                Unit
            }
        }
        24 -> {
            val blink = second as s0.g_2
            // The previous job is stopped first so it is no longer toggling the same value.
            val previous = first as u9.f1_2?
            if (previous != null) {
                previous.f(null)
                previous.o()
            }
            // shows the cursor, then toggles it every 500 ms; hides it when stopped
            try {
                blink.c.i(1.0f)
                // With blinking off the cursor stays shown and the coroutine only waits to be
                // cancelled.
                if (!blink.a) {
                    awaitCancellation()
                }
                while (true) {
                    delay(500L)
                    blink.c.i(0.0f)
                    delay(500L)
                    blink.c.i(1.0f)
                }
            } catch (e: Throwable) {
                // Any exit, cancellation included, hides the cursor and rethrows so cancellation
                // still propagates.
                blink.c.i(0.0f)
                throw e
            }
        }
        25 -> t2.e2_2.a(first as s0.m_2, second as c5.l_2)
        26 -> {
            w0.a_2.b(first as s3.n_2, b3.c_2(13, second as x1.c_2))
            Unit
        }
        27 -> {
            val actor = second as l.e_2
            val remaining = actor.g as AtomicInteger
            // Requires a positive pending count; one item is consumed per count until the
            // decrement reaches zero, so a count of 3 runs the consumer three times unless more
            // are added meanwhile.
            check(remaining.get() > 0)
            do {
                (actor.d as CoroutineScope).coroutineContext.ensureActive()
                val consume = actor.e as suspend (Any?) -> Any?
                val message = (actor.f as w9.e_2).j()
                consume(message)
            } while (remaining.decrementAndGet() != 0)
            Unit
        }
        28 -> {
            val scope = receiver as t2.u1_2
            val session = second as t2.o0_2
            // suspends until cancelled; the handler runs on cancellation
            suspendCancellableCoroutine<Nothing> { continuation ->
                val state = session.e
                val tracker = state.a
                tracker.b()
                state.b.set(i3.b0_2(state, tracker))
                continuation.invokeOnCancellation(m2.c0_2(5, scope, session))
            }
        }
        else -> (first as x9.m0_2).collect(FlowSink(3, second as t2.z1_2))
    }
}
