package app.recompose

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.boxes.StateBox
import mapping.ValueConverter
import app.changes.Holder
import app.changes.Selector
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.drive.SpecialsUi
import app.geometry.Bounds
import app.gesture.GestureConfig
import app.gesture.PointerSource
import app.gesture.PointerTarget
import app.helpers.ColorStopFactory
import app.input.Touch
import app.items.ItemProvider
import app.lazy.LazyPager
import app.lazy.PagerContent
import app.lazy.PagerItemProvider2
import app.lazy.ScrollBounds
import app.main.TaskRunner
import app.map.LocationSource
import app.mapstyle.PermissionLauncher
import app.markers.MarkerEntry
import app.markers.StopResult
import app.nav.pdr.MarketingNavGraph
import app.nav.pdr.Token
import app.nav.pdr.TrackSession
import app.nav.pdr.TurnoDurationNavigator
import app.netlog.ConstraintCallback
import app.netlog.DriveTelemetry
import app.netlog.EventRecorder
import app.flow.AttachableNode
import app.ranges.ScheduleRange
import app.scroll.LayoutGate
import app.scroll.MeasureLimits
import app.scroll.Placement
import app.scroll.ResultHolder
import app.scroll.ViewRequest
import app.slots.Delegate
import app.slots.Invalidation
import app.slots.Navigator
import app.state.StateRef
import app.sync.Counter
import app.sync.Latch
import app.ui.compose.SlotState
import app.ui2.ReleaseNotes
import app.ui2.RideTimestampState
import app.util.Check
import app.util.Errors
import app.work.NetworkConstraints
import app.work.WorkLogger
import it.arriva.pilot.data.Day110
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.TurnoRun
import kotlin.jvm.internal.Ref
import java.util.NoSuchElementException

/**
 * Zero-argument lambda shared by several closures. The three captures are stored
 * untyped and `kind` selects which body runs.
 */
class DispatchLambda(
    val first: Any?,
    val composer: Any?,
    val third: Any?,
    val kind: Int
) : () -> Any? {

    /**
     * parent is not stored; this constructor always selects kind 0.
     */
    constructor(driver: ComposerCore, holder: Holder, delegate: Delegate, parent: ParentContext) :
        this(driver, holder, delegate, 0)

    /**
     * The kind must match the types passed in for first, composer and third, since each branch
     * casts them unchecked; a mismatch fails with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val driver = first as ComposerCore
            val holder = composer as Holder
            val delegate = third as Delegate
            val writer = driver.changeWriter
            val holderPrev = writer.holder
            // Nested finally blocks restore holder, delegate, indices, pendingMap and enabled in
            // reverse order of setting, however the inner body exits.
            try {
                writer.holder = holder
                val delegatePrev = driver.delegate
                val indicesPrev = driver.indices; val pendingPrev = driver.pendingMap
                driver.indices = null; driver.pendingMap = null
                try {
                    driver.delegate = delegate
                    val enabledPrev = writer.enabled
                    try {
                        writer.enabled = false
                        throw NullPointerException()
                    } finally {
                        writer.enabled = enabledPrev
                    }
                } finally {
                    driver.delegate = delegatePrev; driver.indices = indicesPrev; driver.pendingMap = pendingPrev
                }
            } finally { writer.holder = holderPrev }
        }
        1 -> {
            val contentState = first as Projection
            val pagerState = composer as LazyPager
            val pager = third as ScrollBounds
            val vState = contentState.value as PagerContent
            val provider = ItemProvider((pagerState.scope.range as StateRef).value as ScheduleRange, vState)
            PagerItemProvider2(pagerState, vState, pager, provider)
        }
        2 -> {
            val forcePress = first as MutableStateCell
            val enabledState = composer as MutableStateCell
            val providerState = third as () -> Any?
            SlotState(forcePress.value as i9.g_2<*, *, *, *, *>, enabledState.value as i9.c_2<*, *>, (providerState.invoke() as Number).toInt())
        }
        3 -> {
            val capacityUpdate = first as Invalidation?
            val fear = composer as Navigator
            val fearConfig = third as Selector
            if (capacityUpdate != null) {
                // seek takes an offset from the current position, so the position is subtracted.
                // Example: index 7 and position 4 give seek(3).
                fear.seek(fear.indexOf(capacityUpdate) - fear.position)
            }
            val nodes = ColorStopFactory.collect(fear, null, fear.position, null)
            val finalCapacity = (v8.m_2.Q0(nodes) as MarkerEntry?)?.group
            var alerts = fearConfig.select(finalCapacity)
            // The rebuilt entry keeps the index and data of the last alert but takes finalCapacity
            // as its group. This happens only when a group exists and there are alerts.
            if (finalCapacity != null && !alerts.isEmpty()) {
                val last = v8.m_2.I0(alerts) as MarkerEntry
                val rest = v8.m_2.F0(1, alerts)
                alerts = v8.m_2.X0(a.a_2.R(MarkerEntry(last.index, last.data, finalCapacity)), rest)
            }
            StopResult(v8.m_2.X0(nodes, alerts), fearConfig.current())
        }
        4 -> {
            val pk = first as AttachableNode
            val touchInput = composer as Touch
            val handler = third as GestureConfig
            val bounds = AttachableNode.resolveCachedSnapshot(pk, touchInput, handler)
            val touch: Bounds?
            if (bounds != null) {
                val layout = pk.layoutState
                // An unplaced layout is only reported; the offset is still computed afterwards.
                if (Check.isSame(layout.coordinates, Placement.UNPLACED)) {
                    Errors.report("Expected BringIntoViewRequester to not be used before parents are placed.")
                }
                touch = bounds.translate(layout.relocationOffset(bounds, layout.viewportSize(), 0L) xor 0x8000000080000000UL.toLong())
            } else {
                touch = null
            }
            touch
        }
        5 -> {
            val graph = first as MarketingNavGraph
            val config = composer as TurnoDurationNavigator; val buildT = config.buildT
            val token = third as Token
            val session = TrackSession(graph, config.buildSha, config.gitSha, config.sourceSet, config.flavor, config.store, config.eventRecorder, config.buildT)
            // The session is attached to the token before any notes are added.
            token.session = session
            val modelVersion = config.modelVersion
            // An empty modelVersion adds no model note. Every arch entry is noted with the same
            // buildT.
            if (modelVersion.isNotEmpty()) session.note("model " + modelVersion, null, buildT)
            (config.arch as List<String>).forEach { session.note(it, null, buildT) }
            Unit
        }
        6 -> {
            val lock = first as Latch
            val rev = composer as StateBox
            val slotIdRef = third as Ref.IntRef
            lock.enter()
            val boxRevCtrField = rev.counter as Counter; val slotId = slotIdRef.element
            var outerCtr: Int
            do { outerCtr = boxRevCtrField.get() } while (
                !boxRevCtrField.compareAndSet(outerCtr, if ((outerCtr ushr 27) and 15 == slotId) outerCtr - 1 else outerCtr))
            Unit
        }
        7 -> {
            val appContext = first as EventRecorder
            val eventCount = composer as String
            val consentManager = third as Context

            // Each step is wrapped on its own, so a failure while recording does not stop the task
            // from being queued.
            runCatching { appContext.record(eventCount) }
            runCatching { DriveTelemetry.ioExecutor.execute(TaskRunner(consentManager, appContext)) }
            Unit
        }
        8 -> {
            val motion = first as Day110.Motion
            val trip = composer as Int
            val state = third as RideTimestampState
            val factor = trip.toFloat()
            motion.round(motion.count(state.progress.read(), 0) * factor).toString()
        }
        9 -> {
            val buildConfig = first as Context
            val a = composer as Store
            val operationMode = third as HttpSender

            // Mode 1 asks for the exemption directly and falls back to the general list if that
            // launch throws.
            if (operationMode.intValue() == 1) {
                val uri = Uri.parse("package:" + buildConfig.packageName)
                val result = runCatching {
                    buildConfig.startActivity(Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", uri).addFlags(268435456))
                }
                if (result.exceptionOrNull() != null) {
                    // Fall back to the general battery optimization list.
                    runCatching {
                        buildConfig.startActivity(Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS").addFlags(268435456))
                    }
                }
            } else {
                runCatching {
                    buildConfig.startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + buildConfig.packageName)).addFlags(268435456))
                }
                // runCatching swallows launch failures, so the card is marked done and the mode
                // reset to 0 even when settings did not open.
                a.setBattCardDone(true)
                operationMode.setIntValue(0)
            }
            Unit
        }
        10 -> {
            val beforeTap = first as () -> Any?
            val onPulse = composer as DriveViewModel
            val wakelock = third as TurnoRun
            beforeTap.invoke()
            onPulse.onRunTap(wakelock)
            Unit
        }
        11 -> {
            val scrollCtrl = first as PermissionLauncher
            val gate = composer as MutableStateCell
            val allowNoSnap = third as Context
            // The first tap sets the gate and requests location permission; later taps open the
            // app details screen instead.
            if (gate.value as Boolean) {
                runCatching {
                    allowNoSnap.startActivity(
                        Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", allowNoSnap.packageName, null)).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                    )
                }
            }
            else { gate.value = true; scrollCtrl.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) }
            Unit
        }
        12 -> {
            val onEvent = first as DriveViewModel
            val delay = composer as MutableStateCell
            val trip = third as MutableStateCell
            // The order of checks sets precedence: a non-blank summary resets the drive before the
            // banner is considered.
            if (!r9.m_2.W0((delay.value as MapUiState).summary.text)) {
                onEvent.resetDrive()
            } else if ((trip.value as SpecialsUi).open) {
                onEvent.clearBanner()
            } else {
                val keepOpen = onEvent.store
                val releases = ReleaseNotes.releases
                keepOpen.setLastSeenVer(114)
                onEvent.updateState(ValueConverter(23))
            }
            Unit
        }
        13 -> {
            val distanceRef = first as kotlin.jvm.internal.w_2; val source = composer as PointerSource
            val checkId = third as () -> Any?
            if (distanceRef.d > (source as PointerTarget).factor() * 48) checkId.invoke()
            Unit
        }
        14 -> {
            val view = first as View
            val myCard = composer as () -> Any?
            val downCard = third as MutableStateCell
            // The card state is cleared before the callback runs, so the callback already sees
            // false.
            view.performHapticFeedback(1); downCard.value = false; myCard.invoke()
            Unit
        }
        15 -> {
            val status = first as LocationSource
            val context = composer as Context
            val reqGate = third as PermissionLauncher
            // Ordinals 1 and 2 request permission and 3 opens location settings; any other ordinal
            // does nothing.
            when (status.ordinal) { 1, 2 -> reqGate.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                3 -> context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            Unit
        }
        16 -> {
            val gate = first as LayoutGate; val sr = composer as ResultHolder; val cs = third as MeasureLimits
            val requests = gate.requests
            // Resume pending requests from the end while their bounds are already visible.
            while (true) {
                // Requests are resumed from the newest end and the loop stops at the first one
                // whose bounds exist but are not in the viewport. A request with null bounds
                // counts as visible and is resumed.
                val vector = requests.vector
                var size = vector.size
                if (size == 0) break
                if (size == 0) throw NoSuchElementException("MutableVector is empty.")
                size--
                val bounds = (vector.content[size] as ViewRequest).bounds.invoke() as Bounds?
                if (if (bounds == null) false else !LayoutGate.isInViewport(gate, bounds, 0L, 0L, 3)) break
                val current = requests.vector
                (current.removeAt(current.size - 1) as ViewRequest).continuation.resumeWith(Result.success(Unit))
            }
            // followFocus is cleared only once the focused bounds are non-null and inside the
            // viewport.
            if (gate.followFocus) {
                val bounds = gate.focusedBounds.invoke() as Bounds?
                if (bounds != null && LayoutGate.isInViewport(gate, bounds, 0L, 0L, 3)) gate.followFocus = false
            }
            // The result is computed after the visible requests have been drained.
            sr.result = LayoutGate.computeResult(gate, cs, 0L)
            Unit
        }
        else -> {
            val enabled = first as Ref.BooleanRef; val manager = composer as ConnectivityManager; val updatePreviousState = third as ConstraintCallback
            // Unregistering happens only when the flag says the callback is registered, since
            // ConnectivityManager throws for a callback it does not know.
            if (enabled.element) {
                WorkLogger.get().log(NetworkConstraints.TAG, "NetworkRequestConstraintController unregister callback")
                manager.unregisterNetworkCallback(updatePreviousState)
            }
            Unit
        }
    }
}
