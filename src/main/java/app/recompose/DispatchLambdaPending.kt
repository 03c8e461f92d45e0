// The own kinds of the recompose DispatchLambda whose classes or members no file holds yet, moved
// here as they stand so that DispatchLambda.kt builds. Left out of the build (excluded-files.txt)
// until they exist; then each kind goes back into DispatchLambda's when.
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

@Suppress("UNCHECKED_CAST")
internal fun DispatchLambda.pendingKind(): Any? {
    val first = this.first
    val composer = this.composer
    val third = this.third
    return when (kind) {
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
        else -> throw IllegalArgumentException("DispatchLambda kind $kind")
    }
}
