/*
 * Dispatches emissions from several view-model flows to one handler per index, where the index is
 * fixed when the collector is built, so each collected flow needs an instance with its matching
 * index. Each value is cast to the type that index expects, and a value of another type throws
 * ClassCastException. Handlers either write into the view model's uiState by copying, or cancel a
 * job held on the view model and store a new one launched in viewModelScope. The weather branch is
 * the largest: it filters today's alerts against the run's weather row, throttles a toast and
 * builds a spoken Italian warning for a background task.
 */
package app.drive

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.guidance.DriveMode
import app.guidance.HazardKinds
import app.guidance.ThrottleState
import app.guidance.TimeParser
import mapping.ValueConverter
import app.nav.LocationSample
import app.nav.NavLog
import app.offline.OfflinePrepState
import app.session2.ForegroundTracker
import app.session2.TurnoSync
import app.ui2.ItalianText
import app.update.UpdateManager
import app.update.UpdateUiState
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.Weather
import it.arriva.pilot.data.WeatherAlert
import it.arriva.pilot.data.WeatherDay
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import u6.T

////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// NavCollector — raccoglitore dei flussi del DriveViewModel: fase del viaggio, meteo, posizione,
// primo piano, aggiornamenti e voce mancante.
////////////////////////////////////////////////////////////////////////////////////////////////////////////////

class NavCollector(val viewModel: DriveViewModel, val index: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (index) {
            0 -> {
                // The list's contents are not read, so each emission only restarts the idle job:
                // the stored one is cancelled before the new launch on Dispatchers.Default
                // replaces it in idleJob.
                value as List<*>
                val viewModel: DriveViewModel = viewModel
                if (viewModel.idleJob != null) {
                    val idleJob: Job = viewModel.idleJob!!
                    idleJob.cancel(null)
                }
                viewModel.idleJob = viewModel.viewModelScope.launch(
                    Dispatchers.Default,
                    block = DownloadTripContinuation(21, viewModel, null)
                )
            }
            1 -> {
                val it: JourneyPhase = value as JourneyPhase
                val viewModel: DriveViewModel = viewModel
                // Any phase other than HOME clears the banner; only DRIVING also cancels
                // pendingJob2, whose reference is kept after cancel.
                if (it != JourneyPhase.HOME) {
                    viewModel.clearBanner()
                }
                if (it == JourneyPhase.DRIVING) {
                    val pendingJob2: Job? = viewModel.pendingJob2
                    if (pendingJob2 != null) {
                        val pendingJob22: Job = viewModel.pendingJob2!!
                        pendingJob22.cancel(null)
                    }
                }
            }
            2 -> {
                // Only false resets the gate, with reason "end"; true is ignored.
                if (!(value as Boolean)) {
                    viewModel.resetGate("end")
                }
            }
            3 -> {
                // The route string first goes to TurnoSync work scheduled with the application
                // context, then to trackRoute.
                val v: String = value as String
                TurnoSync.scheduleWork(viewModel.getApplication<Application>(), v)
                viewModel.trackRoute(v)
            }
            4 -> {
                // Only a positive count refreshes the turno; zero or negative values are ignored.
                if ((value as Number).toLong() > 0L) {
                    viewModel.refreshTurno()
                }
            }
            5 -> {
                // True computes alerts, and only for today's bulletin; false clears the weather
                // throttle key and cancels weatherJob instead.
                val visible: Boolean = value as Boolean
                val viewModel: DriveViewModel = viewModel
                if (visible) {
                    val banner = viewModel.weatherBanner
                    val day: WeatherDay? = viewModel.weatherDay.value
                    // Solo il bollettino di oggi vale per la corsa in corso.
                    if (day != null && day.date == Clock.ymd(Calendar.getInstance())) {
                        val ui: MapUiState = viewModel.uiState.value
                        val run = viewModel.currentRun
                        // Run times take precedence over the trip's. nowMin counts minutes since
                        // midnight, so 14:35 gives 14*60+35 = 875.
                        val depMin = Clock.hm(run?.dep ?: ui.trip.dep)
                        val arrMin = Clock.hm(run?.arr ?: ui.trip.arr)
                        val now = Calendar.getInstance()
                        val nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
                        val alerts: List<WeatherAlert> = Weather.alertsForRun(day, depMin, arrMin, nowMin)
                        val row = if (run != null) day.rows.firstOrNull { it.n == run.n } else null
                        // The row's departure is used only when the row carries t or code;
                        // otherwise rowDepMin stays null and every alert is kept.
                        val rowDepMin =
                            if (row != null && (row.t != null || row.code != null)) TimeParser.toMinutes(row.dep) else null
                        // Scarta gli avvisi smentiti dalla riga meteo della corsa nell'ora di partenza.
                        val shown: List<WeatherAlert> = if (row != null && rowDepMin != null) {
                            // Integer division floors to the hour: a 07:40 departure is 460
                            // minutes, so hourStart is 420. An alert is dropped only if it has one
                            // of the four kinds and that kind is absent from the row, both bounds
                            // parse, and from <= hourStart < to. For example, fog from 06:00 to
                            // 09:00 (360 to 540) is removed against a row without fog, while an
                            // unknown kind or an unparseable bound keeps the alert.
                            val hourStart = rowDepMin / 60 * 60
                            alerts.filter { alert ->
                                val notInRow = when (alert.k) {
                                    "fog" -> !row.fog
                                    "ice" -> !row.ice
                                    "rain" -> !row.rain
                                    "snow" -> !row.snow
                                    else -> false
                                }
                                val from = TimeParser.toMinutes(alert.from)
                                val to = TimeParser.toMinutes(alert.to)
                                !(notInRow && from != null && to != null && hourStart < to && from <= hourStart)
                            }
                        } else {
                            alerts
                        }
                        // When the row removed every alert, a "vx" skipped event records the run
                        // number and alert kinds.
                        if (shown.isEmpty() && alerts.isNotEmpty()) {
                            NavLog.event(
                                "vx",
                                mapOf(
                                    "k" to "weather",
                                    "act" to "skipped",
                                    "why" to "row",
                                    "n" to run?.n,
                                    "alerts" to alerts.map { it.k }
                                ),
                                false
                            )
                        }
                        val first = shown.firstOrNull()
                        if (first != null) {
                            val toast = Weather.toastText(first)
                            // The toast goes through ThrottleState under the "weather" key with
                            // the elapsedRealtime clock, which is the same key cleared when
                            // visibility turns off.
                            ThrottleState.show(15000L, SystemClock.elapsedRealtime(), "weather", toast, first.k)
                            val current = banner.value
                            // Speech is built only when there is no active banner and the banner
                            // has no content.
                            if (current == null || !current.active) {
                                if (banner.value?.content == null) {
                                    // The destination prefers the run's toSay, then to, skipping
                                    // blank values, and otherwise uses the last stop of the trip
                                    // route; each choice passes through ItalianText.forSpeech.
                                    val destination: String? = run?.let { r ->
                                        (r.toSay ?: r.to)?.takeUnless { it.isBlank() }?.let { ItalianText.forSpeech(it) }
                                    } ?: ui.trip.route?.stops?.lastOrNull()?.name?.let { ItalianText.forSpeech(it) }
                                    // Al massimo due tipi di rischio distinti, con un'etichetta parlabile.
                                    val kinds = shown.map { it.k to it.text }
                                        .filter { HazardKinds.label(it.first) != null }
                                        .distinctBy { it.first }
                                        .take(2)
                                    // Without a labelled kind, no speech is built and no task
                                    // starts. The !! calls hold because kinds keeps only entries
                                    // whose label was non-null.
                                    val speech: String? = if (kinds.isEmpty()) {
                                        null
                                    } else {
                                        val main = kinds[0]
                                        val towards = destination?.trim()?.takeIf { it.isNotEmpty() }
                                        val parts = ArrayList<String>(2)
                                        parts.add(HazardKinds.label(main.first)!! + (if (towards != null) " verso " + towards else ""))
                                        if (kinds.size > 1) {
                                            // For example, "Pioggia forte fino alle 18, poi
                                            // sereno" is split to "Pioggia forte fino alle 18",
                                            // which loses " fino alle 18" and becomes "pioggia
                                            // forte". A remainder under four characters falls back
                                            // to the "possibile" phrase.
                                            val second = kinds[1]
                                            // Prima frase del testo senza la parte oraria, altrimenti "possibile <rischio>".
                                            val clause = second.second.trim().split(Regex("[,.;]"))[0].trim()
                                                .replace(
                                                    Regex(
                                                        "\\s*(fino|dalle|dalle ore|entro)\\s+(alle\\s+)?\\d{1,2}(:\\d{2})?.*$",
                                                        RegexOption.IGNORE_CASE
                                                    ),
                                                    ""
                                                )
                                                .trim()
                                                .takeIf { it.length >= 4 }
                                                ?.take(60)
                                                ?.replaceFirstChar { it.lowercase() }
                                                ?: ("possibile " + HazardKinds.label(second.first)!!.lowercase())
                                            parts.add(clause)
                                        }
                                        // The parts are joined with ", ", giving for example
                                        // "<first label> verso <destination>, pioggia forte".
                                        parts.joinToString(", ")
                                    }
                                    if (speech != null) {
                                        // Any earlier weather task is cancelled before
                                        // DeviationWeatherTask receives the filtered alerts and
                                        // the speech.
                                        viewModel.weatherJob?.cancel()
                                        viewModel.weatherJob = viewModel.viewModelScope.launch(
                                            block = DeviationWeatherTask(viewModel, shown, speech, null)
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ThrottleState.clear("weather")
                    val weatherJob: Job? = viewModel.weatherJob
                    if (weatherJob != null) {
                        val weatherJob2: Job = viewModel.weatherJob!!
                        weatherJob2.cancel(null)
                    }
                    // Losing visibility while driving also refreshes the turno.
                    if (viewModel.driving) {
                        viewModel.refreshTurno()
                    }
                }
            }
            6 -> {
                val plan: OfflinePrepState = value as OfflinePrepState
                val flow: MutableStateFlow<MapUiState> = viewModel.uiState
                val it: MapUiState = flow.value
                // The offline preparation state replaces only session.offline, and the rest of
                // uiState is carried over by copy.
                flow.value = it.copy(session = it.session.copy(offline = plan))
            }
            7 -> {
                val sample: LocationSample = value as LocationSample
                // A valid sample is reported as GNSS and any other as FLP, with the sample's own
                // timestamp.
                viewModel.onLocation(
                    sample.location,
                    if (sample.valid) DriveMode.GNSS else DriveMode.FLP, sample.timeMs
                )
            }
            8 -> {
                val it: Boolean = value as Boolean
                val booleanValue: Boolean = it
                // The foreground flag reaches ForegroundTracker, UpdateManager and the cache store
                // before the navlog handling.
                ForegroundTracker.isForegroundFlow.value = it
                UpdateManager.setForeground(booleanValue)
                viewModel.cacheStore.setForeground(booleanValue)
                if (booleanValue) {
                    val context: Context? = NavLog.appContext
                    if (context != null) {
                        // Failures of this call are caught and only logged under "BgWork", so the
                        // flush signal below is still emitted.
                        runCatching {
                            u6.u_2.V(context.applicationContext).T("navlog")
                        }.exceptionOrNull()?.let { Log.w("BgWork", "cancel navlog", it) }
                    }
                    NavLog.flushSignal.tryEmit(Unit)
                } else {
                    // Going to background hands over to NavLog.onBackground instead of signalling
                    // a flush.
                    NavLog.onBackground()
                }
            }
            9 -> {
                val it: UpdateUiState = value as UpdateUiState
                val flow: MutableStateFlow<MapUiState> = viewModel.uiState
                val state: MapUiState = flow.value
                // The home's notice reads it as home.update, its action (DriveActions kind 23) as content.update.
                flow.value = state.copy(
                    session = state.session.copy(update = it),
                    home = state.home.copy(update = it),
                    content = state.content.copy(update = UpdateOffer(it.state, it.err.ifBlank { null })),
                )
            }
            else -> {
                // Any other index lands here, and only true values matter, only while the phase is
                // DRIVING. Setting closing before logging and the kind 15 update makes this run
                // once, so later true values are ignored. The previous checkJob is cancelled
                // before the new one is stored.
                if (value as Boolean) {
                    val viewModel: DriveViewModel = viewModel
                    if (!(viewModel.closing)) {
                        if (viewModel.uiState.value.state == JourneyPhase.DRIVING) {
                            viewModel.closing = true
                            NavLog.event("voice-missing", emptyMap(), false)
                            viewModel.updateState(ValueConverter(kind = 15))
                            if (viewModel.checkJob != null) {
                                val checkJob: Job = viewModel.checkJob!!
                                checkJob.cancel(null)
                            }
                            viewModel.checkJob = viewModel.viewModelScope.launch(
                                block = DownloadTripContinuation(16, viewModel, null)
                            )
                        }
                    }
                }
            }
        }
    }

}
