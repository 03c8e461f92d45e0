package app.drive

import analytics.Analytics
import common.DateParser
import common.GeoPoint
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Deviazione
import it.arriva.pilot.data.WeatherAlert
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

// Lavori in coroutine del view model: geometria delle deviazioni e avviso meteo vocale.
private class DeviationWeatherTask(
    private val viewModel: PilotViewModel,
    private val idx: Int,
) {
    suspend fun fetchSostitutive(deviazione: Deviazione, pos: GeoPoint) {
        val g = ArrivaApi.devGeo(deviazione.id, pos.latitude, pos.longitude) ?: return
        // Points missing either coordinate are dropped; if none remain, nothing is stored or
        // refreshed.
        val pts = g.sostitutive.filter { it.lat != null && it.lng != null }
        if (pts.isEmpty()) return
        // senza data di fine la deviazione vale 14 giorni
        val fineDev = DateParser.toMillis(deviazione.fino)
            ?: (System.currentTimeMillis() + 1_209_600_000L)
        withContext(Dispatchers.IO, DeviationGeoBlock(viewModel, deviazione, pts, fineDev, null))
        // aggiorna solo se questa è ancora l'ultima richiesta e non si sta guidando
        if (idx == viewModel.deviationRequest && viewModel.uiState.value.mode != DriveMode.DRIVING) {
            viewModel.refreshDeviations()
        }
    }

    suspend fun waitForRoute(dest: String, kinds: List<WeatherAlert>) {
        var waited = 0L
        // attende fino a 90 s che la voce sia libera
        while (waited < 90_000) {
            val st = viewModel.uiState.value
            if (st.voice.speaking.isBlank() && viewModel.pendingSpeech.value.isBlank()) break
            // Polls every 500 ms, so at most 180 checks; on timeout it goes on as if the voice
            // were free.
            delay(500); waited += 500
        }
        // The mode is read after this pause, so leaving DRIVING meanwhile drops the alert.
        delay(2_000)
        if (viewModel.uiState.value.mode == DriveMode.DRIVING) {
            Analytics.track("vx", mapOf(
                "k" to "weather",
                "act" to "said",
                "kinds" to kinds.map { it.k }
            ), false)
            viewModel.speaker.speak(dest, 30_000L, onDone = PilotViewModelAction(viewModel, 5))
        }
    }
}

/**
 * NavCollector's weather job (kind 5): [speech], the spoken alert of [alerts], is said once the
 * voice is free, while driving ([DeviationWeatherTask.waitForRoute]); [completion] is unused.
 */
internal fun DeviationWeatherTask(
    viewModel: DriveViewModel,
    alerts: List<WeatherAlert>,
    speech: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
): suspend CoroutineScope.() -> Unit = { DeviationWeatherTask(viewModel, 0).waitForRoute(speech, alerts) }

// Raccoglie uno dei flussi combinati; l'ultimo che termina chiude il canale.
private suspend fun collectIndexed(
    flows: Array<out Flow<Any?>>,
    index: Int,
    remaining: AtomicInteger,
    channel: SendChannel<IndexedValue<Any?>>,
) {
    try {
        flows[index].collect { channel.send(IndexedValue(index, it)) }
    } finally {
        // Runs on normal end, error or cancellation alike; only the call reaching zero closes the
        // channel.
        if (remaining.decrementAndGet() == 0) channel.close()
    }
}
