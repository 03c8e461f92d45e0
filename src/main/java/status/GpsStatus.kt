package status

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.drive.DriveViewModel
import app.theme.LocalAppColors
import app.theme.TextStyles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import mapui.GpsStatus

/** Fixes older than this are late; older than NO_FIX_MS there is no fix. */
const val STALE_MS = 5_000L
const val NO_FIX_MS = 15_000L

/** The GPS status while composed, from the age of the view model's last fix, checked each second. */
@Composable
fun rememberGpsStatus(vm: DriveViewModel): State<GpsStatus> = produceState(GpsStatus.OK, vm) {
    while (true) {
        val age = vm.millisSinceFix(SystemClock.elapsedRealtime())
        value = when {
            age < STALE_MS -> GpsStatus.OK
            age < NO_FIX_MS -> GpsStatus.STALE
            else -> GpsStatus.NO_FIX
        }
        withContext(Dispatchers.Main) { delay(1_000L) }
    }
}

/** A quiet banner on a GPS problem, shown when flagged (the loud alert is not up). */
@Composable
fun GpsStatusBanner(status: State<GpsStatus>, flagged: Boolean) {
    if (!flagged || status.value == GpsStatus.OK) return
    val colors = LocalAppColors.current
    Box(Modifier.fillMaxWidth().statusBarsPadding().padding(top = 84.dp), contentAlignment = Alignment.TopCenter) {
        Text(
            if (status.value == GpsStatus.STALE) "GPS debole" else "GPS assente",
            Modifier.background(colors.cautionContainer, RoundedCornerShape(12.dp)).padding(horizontal = 12.dp, vertical = 6.dp),
            style = TextStyles.labelSmall,
            color = colors.onCautionContainer,
        )
    }
}
