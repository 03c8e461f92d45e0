/*
 * Runs one of twenty-four suspend routines against a GuideViewModel, selected by the integer kind
 * given at construction. Some routines collect drive-state, card, cache, event or update flows and
 * call view-model actions on each value. Others wait for a first non-null value, perform one
 * delayed action, or poll GPS in endless loops. The class is itself a suspend function of a
 * CoroutineScope, so invoking it calls run, which dispatches on kind. The collectors and loops
 * keep suspending until the coroutine is cancelled.
 */
package app.drive

import android.app.Application
import android.os.SystemClock
import app.dispatch.CoroutineScopes
import app.nav.EventFlows
import app.nav.NavLog
import app.nav.pdr.PdrSession
import app.update.UpdateManager
import app.widget2.WidgetSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * kind picks the routine in run: values 0 through 22 map to the matching runN, and any other
 * value, including negatives, falls through to run23.
 */
class TrackingLoop(
    private val kind: Int,
    private val viewModel: GuideViewModel,
) : suspend (CoroutineScope) -> Unit {
    /** The form its callers use: their continuation (unused) after the view model. */
    constructor(kind: Int, viewModel: GuideViewModel, completion: Continuation<*>?) : this(kind, viewModel)

    /**
     * The scope argument is ignored; invoking the object simply delegates to run.
     */
    override suspend fun invoke(p1: CoroutineScope) = run()

    private suspend fun run0() {
        val driveFlow = viewModel.driveState
        val linesFlow = viewModel.linesFlow
        val arrivalFlow = viewModel.arrivalFlow
        val askState = viewModel.askState
        // combine emits nothing until each of the four flows has produced a value, then re-runs
        // the transform on every later emission. refreshStops is called for its side effect.
        // distinctUntilChanged passes only results that differ from the previous one.
        val combined = combine(driveFlow, linesFlow, arrivalFlow, askState) { _, _, _, _ ->
            viewModel.refreshStops()
        }.distinctUntilChanged()

        combined.collect(TrackingLoop1)
    }

    // Keeps the combined flow active; the work is done in the transform.
    private object TrackingLoop1 : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
        }
    }

    private suspend fun run1() {
        // The phase is matched by its name. distinctUntilChanged skips an equal consecutive state,
        // so repeated identical driving states trigger startDrive only once.
        val filtered = viewModel.driveState.filter { it.phase.name == "DRIVING" }.distinctUntilChanged()
        filtered.collect(FlowCollector<DriveState> { it ->
            viewModel.startDrive()
        })
    }

    private suspend fun run2() {
        // This is the complement of run1: every distinct non-driving state calls stopDrive.
        val filtered = viewModel.driveState.filter { it.phase.name != "DRIVING" }.distinctUntilChanged()
        filtered.collect(FlowCollector<DriveState> { it ->
            viewModel.stopDrive()
        })
    }

    private suspend fun run3() {
        viewModel.cardHolder.collect(FlowCollector<AdcCard?> { card ->
            viewModel.syncNow()
        })
    }

    private suspend fun run4() {
        val filtered = viewModel.driveState.filter { it.phase.name == "DRIVING" }.distinctUntilChanged()
        filtered.collect(FlowCollector<DriveState> { it ->
            viewModel.holdPhoneForGps()
        })
    }

    private suspend fun run5() {
        CoroutineScopes.scope.collect(FlowCollector<AdcCard> { it ->
            viewModel.syncNow()
        })
    }

    private suspend fun run6() {
        viewModel.cardHolder.collect(FlowCollector<AdcCard?> { card ->
            viewModel.postOnce()
        })
    }

    private suspend fun run7() {
        val label: String? = withContext(Dispatchers.IO) {
            WidgetSupport.fetchLabel(viewModel)
        }
        // A null label becomes empty, so the isNotEmpty check below leaves uiState untouched.
        val value = label ?: ""
        if (value.isNotEmpty()) {
            val state = viewModel.uiState.value
            // The fetched label only fills a blank matricola. For example, a session holding ""
            // with label "A1" gets "A1", while an existing value is kept and the unchanged state
            // is reassigned.
            val updated = if (state.session.matricola.isEmpty()) {
                state.copy(session = state.session.copy(matricola = value))
            } else {
                state
            }
            viewModel.uiState.value = updated
        }
    }

    private suspend fun run8() {
        viewModel.cacheStore.flow.collect(
            FlowCollector<CachedState?> { state ->
                if (state != null && viewModel.driveState.value.phase == JourneyPhase.PLANNING) {
                    viewModel.emit(Message.Replay(0, 1, null))
                }
            },
        )
    }

    private suspend fun run9() {
        EventFlows.sharedFlow.collect(FlowCollector<NavEvent> { it ->
            viewModel.reloadOpinione()
        })
    }

    private suspend fun run10() {
        viewModel.cardHolder.collect(FlowCollector<AdcCard?> { it ->
            viewModel.checkUpdate()
        })
    }

    private suspend fun run11() {
        UpdateManager.statusFlow.collect(FlowCollector<UpdateStatus> { it ->
            viewModel.onBackground()
            // For each status, onBackground runs before applyUpdate.
            viewModel.applyUpdate()
        })
    }

    private suspend fun run12() {
        val gateFlow = viewModel.notifier.gateFlow
        val cardFlow = viewModel.cardHolder

        combine(gateFlow, cardFlow) { gate, card ->
            gate to card
        }.collect { }
    }

    private suspend fun run13() {
        // This suspends until fixFlow holds a non-null value, then returns without using it.
        viewModel.notifier.fixFlow.first { it != null }
    }

    private suspend fun run14() {
        delay(5000L)

        // After the 5-second wait, activeLine is cleared. The GPS-off notice is shown only if the
        // UI is still in DRIVING and GPS is off; otherwise a skipped event is logged.
        viewModel.activeLine = null
        val driving = viewModel.uiState.value.phase == JourneyPhase.DRIVING
        val gpsOn = viewModel.gpsTracker.gpsOn
        if (driving && !gpsOn) {
            viewModel.notifier.startSession(
                "GPS spento: riattivalo quando sei fermo",
                15000L,
                onAction = { viewModel.setVoiceCue(0) },
            )
        } else {
            NavLog.logEvent("vx", mapOf(Pair("k", "gps-off"), Pair("act", "skipped"), Pair("why", "recovered")), false)
        }
    }

    private suspend fun run15() {
        viewModel.readyState.first { it != null }
    }

    private suspend fun run16() {
        delay(8000L)

        viewModel.emit(Message.ToDrive(28))
    }

    private suspend fun run17() {
        // Each 250 ms tick updates the tracker first. A thrown Exception is logged instead of
        // escaping, so the loop keeps running.
        while (true) {
            delay(250L)

            try {
                viewModel.gpsTracker.update()
            } catch (e: Exception) {
                viewModel.logEngineError("tick", e)
            }

            // The timestamp is taken after the tracker update, on the monotonic clock that keeps
            // counting through sleep.
            val now = SystemClock.elapsedRealtime()

            // A tick is posted only when PdrSession reports running and also has a non-null
            // session. That session is captured as s for the posted block.
            if (PdrSession.running) {
                PdrSession.session?.let { s ->
                    PdrSession.post(s) { s.tick(now) }
                }
            }
        }
    }

    private suspend fun run18() {
        while (true) {
            // Every 3 seconds the tracker is cleared. As in run17, errors are logged so the loop
            // continues.
            delay(3000L)

            try {
                viewModel.gpsTracker.clear()
            } catch (e: Exception) {
                viewModel.logEngineError("stale", e)
            }
        }
    }

    private suspend fun run19() = viewModel.monitorTransfer()

    private suspend fun run20() = viewModel.runMonitor()

    private suspend fun run21() {
        delay(1000L)

        // The widget is refreshed once, 1 second after start, using the view model's Application.
        WidgetSupport.refresh(viewModel.getApplication<Application>())
    }

    private suspend fun run22() {
        viewModel.readyState.first { it != null }
    }

    private suspend fun run23() {
        // This returns as soon as driveState holds a non-null value.
        viewModel.driveState.first { it != null }
    }

    suspend fun run() {
        // Each branch suspends for as long as its routine does.
        when (kind) {
            0 -> run0()
            1 -> run1()
            2 -> run2()
            3 -> run3()
            4 -> run4()
            5 -> run5()
            6 -> run6()
            7 -> run7()
            8 -> run8()
            9 -> run9()
            10 -> run10()
            11 -> run11()
            12 -> run12()
            13 -> run13()
            14 -> run14()
            15 -> run15()
            16 -> run16()
            17 -> run17()
            18 -> run18()
            19 -> run19()
            20 -> run20()
            21 -> run21()
            22 -> run22()
            else -> run23()
        }
    }
}
