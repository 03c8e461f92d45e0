@file:JvmName("HazardComponentsKt")

package app.map

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.HourglassTop
import androidx.compose.material.icons.rounded.Report
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.unit.dp
import app.guidance.AlertLevel
import app.guidance.GeoUtils
import app.guidance.HazardShow
import app.theme.LocalAppColors
import app.ui2.StatusKind
import app.ui2.showStatusMessage

/*
 * The banners of the drive's alert overlay (AlertOverlayContent) that it calls with its composer:
 * the hazard ahead, the early-departure hint and the road-report notice, each a status pill as wide
 * as the overlay allows.
 */

/** The semantics of an alert banner (tagged by the banner it belongs to): screen readers announce it as it appears. */
class AlertModifierBlock(val tag: Int) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.liveRegion = LiveRegionMode.Polite
    }
}

/** The hazard ahead: what it is and how far; a red one in the alert colour. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun HazardListItem(hazard: HazardShow, maxWidth: Float, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = {
        val red = hazard.tone == AlertLevel.RED
        showStatusMessage(
            "${hazard.title} \u00b7 ${GeoUtils.formatDistance(hazard.distM)}", Modifier.alertBanner(), StatusKind.Caution,
            Icons.Rounded.Warning, if (red) LocalAppColors.current.alert else Color.Unspecified, maxWidth.dp,
        )
    }
    (content as Function2<Composer, Int, Unit>)(composer, 0)
}

/** The early-departure hint: [earlyMin] minutes ahead of the schedule, wait at the stop. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun WaitTimeLabel(earlyMin: Int, maxWidth: Float, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = {
        showStatusMessage("In anticipo di $earlyMin min: attendi", Modifier.alertBanner(), StatusKind.Info, Icons.Rounded.HourglassTop, maxWidth = maxWidth.dp)
    }
    (content as Function2<Composer, Int, Unit>)(composer, 0)
}

/** The notice that a road report was sent. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun RoadConditionCard(maxWidth: Float, composer: Composer, changed: Int) {
    val content: @Composable () -> Unit = {
        showStatusMessage("Segnalazione inviata", Modifier.alertBanner(), StatusKind.Info, Icons.Rounded.Report, maxWidth = maxWidth.dp)
    }
    (content as Function2<Composer, Int, Unit>)(composer, 0)
}

private fun Modifier.alertBanner(): Modifier = a3.p_2.a(b0.b_2.y(this, 0f, 8f, 0f, 0f, 13), AlertModifierBlock(0))
