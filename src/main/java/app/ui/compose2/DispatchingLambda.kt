package app.ui.compose2

import android.content.SharedPreferences
import app.drive.DestinationState
import app.drive.MapUiState
import app.guidance.LatLng
import app.netlog.DailyUsageReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * State update of kind 23 (TrackingAction, the drive ended where the bus stands): the bus's
 * position [arg1] (a LatLng, or null without a fix) becomes the one-off destination, labelled
 * [arg2].
 *
 * Kind 9 (the telemetry uploads) counts the bytes sent today: [arg2] is the day's count
 * ([DailyUsageReader]) whose preferences keep it.
 */
class DispatchingLambda(private val kind: Int, private val arg1: Any?, private val arg2: Any?) : (MapUiState) -> MapUiState {
    override fun invoke(s: MapUiState): MapUiState = when (kind) {
        23 -> s.copy(destination = DestinationState(label = arg2 as String, at = arg1 as LatLng?))
        else -> throw IllegalArgumentException("DispatchingLambda kind $kind")
    }

    /** Kind 9: [length] more bytes sent today, added to the count kept under `day` and `bytes`. */
    operator fun invoke(length: Long) {
        val usage = arg2 as DailyUsageReader
        // The day key in ASCII digits whatever the locale, in the default time zone.
        val day = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
        val used = usage.bytesFor(day)
        (usage.prefs.payload as SharedPreferences).edit()
            .putString("day", day)
            .putLong("bytes", used + length)
            .apply()
    }
}
