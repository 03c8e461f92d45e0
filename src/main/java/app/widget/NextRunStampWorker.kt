/*
 * Drives a home-screen widget that shows the next run of the stored shift. buildNextRunInfo reads
 * the stored turno, its skips and the offline manifest, and reduces them to a NextRunInfo, which
 * provideGlance renders. Two WorkManager chains keep the widget current: a 15-minute periodic
 * refresh named "next-run-widget", and a one-shot "next-run-tick" that scheduleNextTick times to
 * the next minute where the countdown label would change. updateAllWidgets stamps each widget's
 * state, redraws every widget and then re-arms the tick.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.appwidget.updateAll
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.shared.DownloadUtils
import app.widget.info.NextRunInfo
import app.widget.info.compactLabel
import app.widget.info.formatDayLabel
import app.widget.info.formatRouteEnds
import app.widget.info.placeDetail
import app.widget.info.placeName
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.LineLabel
import it.arriva.pilot.data.Specials
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.isTransfer
import it.arriva.pilot.widget.NextRunRefreshWorker
import it.arriva.pilot.widget.NextRunTickWorker
import it.arriva.pilot.widget.NextRunWidgetReceiver
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NextRunStampWorker : GlanceAppWidget() {
    /**
     * Responsive mode renders the content once for each size in SIZES.
     */
    override val sizeMode: SizeMode = SizeMode.Responsive(SIZES)

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Built on the IO dispatcher because buildNextRunInfo reads from Store and decodes the
        // turno before any composition happens.
        val state = withContext(Dispatchers.IO) { buildNextRunInfo(context, Calendar.getInstance()) }
        val fontScale = context.resources.configuration.fontScale
        provideContent { NextRunWidgetContent(state, context, fontScale) }
    }

    companion object {
        /**
         * updateAllWidgets writes the current time in milliseconds here, so each widget's Glance
         * state gets a new value before the redraw.
         */
        val STAMP_KEY = longPreferencesKey("next_run_stamp")
        /**
         * Up to twelve sizes, one for each pair of the first three box widths and the first four
         * column widths. Each column width becomes the height of the DpSize, and toSet merges
         * duplicate pairs.
         */
        val SIZES = (0..2).flatMap { box ->
            val boxWidth = TextMetrics.boxWidths[box]
            (0..3).map { col ->
                val colW = TextMetrics.columnWidths[col]
                DpSize(boxWidth.dp, colW.dp)
            }
        }.toSet()

        suspend fun scheduleNextTick(context: Context) {
            val now = Calendar.getInstance()
            val info = withContext(Dispatchers.IO) { buildNextRunInfo(context, now) }
            // Minutes until the departure countdown label changes.
            val nextBoundaryIn = if (info.state == 2) {
                val current = info.depIn
                // There is no countdown when the departure time is unknown or already past, and
                // that case cancels the tick chain below.
                if (current == null || current < 0) {
                    null
                } else {
                    // Steps forward one minute at a time, down to one minute past departure
                    // (argument -1), until the label changes. For example, if current and
                    // current-1 give the same label but current-2 does not, the result is 2. If
                    // the label never changes, the result is null.
                    val currentLabel = NextRunInfo.describeWait(current)
                    (1..(current + 1)).firstOrNull { offset ->
                        NextRunInfo.describeWait(current - offset) != currentLabel
                    }
                }
            } else {
                null
            }
            if (nextBoundaryIn == null) {
                // With no upcoming boundary, any pending tick is cancelled; runCatching ignores
                // WorkManager failures.
                runCatching { WorkManager.getInstance(context).cancelUniqueWork("next-run-tick") }
                return
            }
            val elapsedMs = now.get(Calendar.SECOND) * 1000L + now.get(Calendar.MILLISECOND)
            // Counts from the start of the current minute and lands 1.5 s past the boundary. For a
            // boundary 3 minutes away at 20.5 s past the minute: 180000 - 20500 + 1500 = 161000
            // ms.
            val delayMs = nextBoundaryIn * 60_000L - elapsedMs + 1_500L
            // REPLACE drops any earlier tick, so only the newest timing remains.
            scheduleTick(context, delayMs, ExistingWorkPolicy.REPLACE)
        }

        fun scheduleTick(ctx: Context, delayMs: Long, policy: ExistingWorkPolicy) {
            runCatching {
                // A negative delay is clamped to zero, so a late call runs at once; runCatching
                // swallows any WorkManager failure.
                val request = OneTimeWorkRequestBuilder<NextRunTickWorker>()
                    .setInitialDelay(delayMs.coerceAtLeast(0L), TimeUnit.MILLISECONDS)
                    .build()
                WorkManager.getInstance(ctx).enqueueUniqueWork("next-run-tick", policy, request)
            }
        }

        fun buildNextRunInfo(ctx: Context, cal: Calendar): NextRunInfo {
            val store = Store(ctx)
            val turno = store.getTurnoJson()?.let { ArrivaApi.decodeTurno(it) }
            // Skips are looked up by the shift date and default to an empty set when none are
            // stored or there is no turno.
            val skipped: Set<String> = if (turno != null) store.turnoSkips(turno.date) ?: emptySet() else emptySet()
            val manifest = store.getOfflineManifest()
            // State 0 covers no shift, a blank date, or a shift that TurnoDay no longer considers
            // current.
            if (turno == null || turno.date.isBlank() || !TurnoDay.stillCurrent(turno, cal)) {
                return NextRunInfo(state = 0)
            }
            val skippedNs = TurnoDay.skippedNs(turno, skipped)
            val nowMin = TurnoDay.nowMinFor(turno.date, cal)
            // State 1 means the shift is current but no run remains after nowMin.
            val nextRun = TurnoDay.nextRunAfter(turno, null, skippedNs, nowMin) ?: return NextRunInfo(
                state = 1,
                dateLabel = NextRunInfo.formatDayLabel(turno.date, cal),
                turnoCode = turno.turno.trim(),
            )
            val remainingRuns = DownloadUtils.remainingRuns(turno, skippedNs, nowMin)
            // The manifest counts only when both its date and its importedAt match this turno, so
            // a manifest from another shift or another import is ignored.
            val eligibleOffline = if (manifest != null && manifest.date == turno.date && manifest.importedAt == turno.importedAt) {
                manifest
            } else {
                null
            }
            // A run is covered only if its planId (empty when null) is a key of the manifest
            // lines. Without an eligible manifest, every remaining run is uncovered.
            val runsWithoutOfflineCoverage = remainingRuns.filter { run ->
                eligibleOffline?.lines?.containsKey(run.planId.orEmpty()) != true
            }
            val missingServiceRunCount = runsWithoutOfflineCoverage.count { run -> !run.isTransfer() }
            // For example, 5 remaining runs with 2 uncovered, one of them a transfer, give a
            // service count of 1, a transfer count of 1 and offlineState 2.
            val missingTransferRunCount = runsWithoutOfflineCoverage.size - missingServiceRunCount
            // The value is 0 when nothing remains, 1 when every remaining run is covered, and 2
            // otherwise.
            val offlineState = when {
                remainingRuns.isEmpty() -> 0
                runsWithoutOfflineCoverage.isEmpty() -> 1
                else -> 2
            }

            val from = nextRun.from
            val to = nextRun.to
            val fromPlace = NextRunInfo.compactLabel(NextRunInfo.placeName(from), true)
            val toPlace = NextRunInfo.compactLabel(NextRunInfo.placeName(to), true)
            // When both ends share the same place, use the more detailed labels if they differ.
            val direction = if (fromPlace.isEmpty() || !fromPlace.equals(toPlace, ignoreCase = true)) {
                Pair(fromPlace, toPlace)
            } else {
                val fromDetail = NextRunInfo.placeDetail(from, fromPlace)
                val toDetail = NextRunInfo.placeDetail(to, toPlace)
                // Details replace the names only when both are non-empty and differ from each
                // other; otherwise the identical place names are kept.
                if (fromDetail.isNotEmpty() && toDetail.isNotEmpty() && !fromDetail.equals(toDetail, ignoreCase = true)) {
                    Pair(fromDetail, toDetail)
                } else {
                    Pair(fromPlace, toPlace)
                }
            }
            // The match is by identity, so nextRun must be the same object held in turno.runs; the
            // index picks its entry in dayOffsets.
            val idx = turno.runs.indexOfFirst { it === nextRun }
            // Adds the run's day offset to its departure and then subtracts nowMin: depMin 30,
            // offset 1440 and nowMin 1400 give 70. The result is null when dep does not parse,
            // nowMin is negative or the run is not found.
            val depIn = Clock.hm(nextRun.dep)?.let { depMin ->
                if (nowMin < 0 || idx < 0) null else depMin + TurnoDay.dayOffsets(turno)[idx] - nowMin
            }
            // Transfers show a fixed line label, leave sigla, destination and duration empty, and
            // set transfer.
            if (nextRun.isTransfer()) {
                val km = Specials.km(nextRun.km).orEmpty()
                return NextRunInfo(
                    state = 2,
                    dateLabel = NextRunInfo.formatDayLabel(turno.date, cal),
                    dep = nextRun.dep.trim(),
                    line = "Trasferimento",
                    sigla = "",
                    direction = NextRunInfo.formatRouteEnds(nextRun),
                    destination = "",
                    offlineState = offlineState,
                    missingOfflineRunCount = missingServiceRunCount,
                    turnoCode = turno.turno.trim(),
                    arr = nextRun.arr.trim(),
                    fromLabel = direction.first,
                    toLabel = direction.second,
                    transferLabel = km,
                    transferDuration = "",
                    transfer = true,
                    missingTransferRunCount = missingTransferRunCount,
                    depIn = depIn,
                )
            }
            // Uppercased with Locale.ROOT so the result does not depend on the device locale; its
            // last four characters become transferDuration.
            val stallo = nextRun.stallo.orEmpty().trim().uppercase(Locale.ROOT)
            return NextRunInfo(
                state = 2,
                dateLabel = NextRunInfo.formatDayLabel(turno.date, cal),
                dep = nextRun.dep.trim(),
                line = LineLabel.show(nextRun.line.orEmpty().ifBlank { nextRun.ref }),
                sigla = nextRun.sigla.trim(),
                direction = NextRunInfo.formatRouteEnds(nextRun),
                destination = nextRun.codDest.orEmpty().trim(),
                offlineState = offlineState,
                missingOfflineRunCount = missingServiceRunCount,
                turnoCode = turno.turno.trim(),
                arr = nextRun.arr.trim(),
                fromLabel = direction.first,
                toLabel = direction.second,
                transferLabel = Specials.km(nextRun.km).orEmpty(),
                transferDuration = stallo.takeLast(4),
                missingTransferRunCount = missingTransferRunCount,
                depIn = depIn,
            )
        }

        fun schedulePeriodicRefresh(context: Context) {
            runCatching {
                // KEEP leaves an already enqueued periodic refresh and its schedule untouched.
                val request = PeriodicWorkRequestBuilder<NextRunRefreshWorker>(15, TimeUnit.MINUTES).build()
                WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork("next-run-widget", ExistingPeriodicWorkPolicy.KEEP, request)
            }
            // A zero-delay tick under KEEP is enqueued only when no tick is pending, so it never
            // resets a timed one.
            scheduleTick(context, 0L, ExistingWorkPolicy.KEEP)
        }

        suspend fun updateAllWidgets(context: Context) {
            try {
                val ids = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(ComponentName(context, NextRunWidgetReceiver::class.java))
                // Returns early when no widget of this receiver is placed, so no tick is scheduled
                // in that case.
                if (ids.isEmpty()) return
                GlanceAppWidgetManager(context).getGlanceIds(NextRunStampWorker::class.java).forEach {
                    updateAppWidgetState(context, it) { prefs -> prefs[STAMP_KEY] = System.currentTimeMillis() }
                }
                // Redraws every instance after the stamps are written, so each one composes again
                // with fresh data from provideGlance.
                NextRunStampWorker().updateAll(context)
                // Re-arms the tick from shift data that is read again after the redraw.
                scheduleNextTick(context)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the calling coroutine still stops; any other
                // exception is dropped.
                throw e
            } catch (e: Exception) {
                // A failed refresh leaves the widgets as they are.
            }
        }
    }
}
