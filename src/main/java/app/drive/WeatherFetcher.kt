/*
 * Publishes the forecast for one date on the view model's deviationFlow. It reads first from a
 * JSON copy kept in the view model's preferences, then from ArrivaApi when that copy is missing,
 * unreadable or at least an hour old, unless the journey is DRIVING. A successful fetch replaces
 * the stored copy and publishes it.
 */
package app.drive

import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Weather
import it.arriva.pilot.data.WeatherDay
import it.arriva.pilot.data.appJson
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

internal class WeatherFetcher(
    private val date: String,
    private val viewModel: DriveViewModel,
) {

    suspend fun fetch() {
        val now = System.currentTimeMillis()
        val cached = Weather.cacheKey(date)
        val cachedDay = viewModel.getPrefs().getString(cached, null)?.let { runCatching { appJson.decodeFromString<WeatherDay>(it) }.getOrNull() }
        // Without a stored copy, only a value for another date is cleared.
        if (cachedDay != null) viewModel.deviationFlow.value = cachedDay
        else if (viewModel.deviationFlow.value?.date != date) viewModel.deviationFlow.value = null
        // A cached forecast younger than one hour is still fresh
        if (cachedDay != null && now - cachedDay.fetchedAt in 0L until 3_600_000L) return
        // No fetch while driving
        if (viewModel.uiState.value.phase == JourneyPhase.DRIVING) return
        val (wc, wb) = ArrivaApi.weather(date)
        if (wc == 200) {
            val fresh = Weather.decode(wb, date, now) ?: return
            val ed = viewModel.getPrefs().edit()
            // Keys that Weather.dropKey picks are removed in the same edit that stores the new
            // day.
            for (k in viewModel.getPrefs().all.keys) if (Weather.dropKey(k, cached)) ed.remove(k)
            ed.putString(cached, appJson.encodeToString(fresh)).apply()
            viewModel.deviationFlow.value = fresh
        }
    }
}
