/*
 * Shows a dismissible, elevated callout saying notifications are off, with a primary "Attiva"
 * action and a subtle "Più tardi" chip. NotificationsOffContent places the callout in a padded box
 * and hands it CalloutContent as its row content. Both handlers come from constructor state:
 * NotesLambda gets card, context, callback and devConfirmedMap, and VersionCheckCallback gets
 * card, devSkipSet and 0. Each handler is remembered across recompositions.
 */
package app.drive

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.NotificationsOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import app.notify.NotesLambda
import app.permission.RouteAlertCallback
import app.ui2.ButtonSize
import app.ui2.Callout
import app.ui2.ChipIcon
import app.ui2.showActionRow
import app.ui2.showToggleChip

internal class RouteAlertContent(
    private val card: View,
    private val context: Context,
    private val callback: RouteAlertCallback,
    private val devConfirmedMap: MutableState<MutableMap<String, List<String>>>,
    private val devSkipSet: MutableState<MutableSet<String>>,
) {

    @Composable
    fun NotificationsOffContent() {
        // Bottom inset grows with a quarter of the window height
        val windowHeight = with(LocalDensity.current) { LocalWindowInfo.current.containerSize.height.toDp() }
        // For an 800dp-tall window the bottom padding is 800 × 0.25 + 40 = 240dp; the height is
        // first converted from pixels with the current density.
        Box(Modifier.padding(start = 12.dp, end = 88.dp, bottom = windowHeight * 0.25f + 40.dp)) {
            Callout(
                icon = Icons.Rounded.NotificationsOff,
                tint = null,
                title = "Notifiche disattivate",
                message = "Senza la notifica non torni alla guida con un tocco.",
                dismissible = true,
                elevated = true,
                content = { CalloutContent() },
            )
        }
    }

    @Composable
    fun RowScope.CalloutContent() {
        // Only the action row gets this weight, so it takes the row width left over after the chip
        // is measured.
        val modifier = Modifier.weight(1f)
        // Rebuilt only when card, context or callback change.
        showActionRow(
            "Attiva",
            remember(card, context, callback) { NotesLambda(card, context, callback, devConfirmedMap) },
            modifier,
            ButtonSize.M,
            primary = true,
        )
        showToggleChip(
            "Pi\u00f9 tardi",
            remember(card) { VersionCheckCallback(card, devSkipSet, 0) },
            icon = ChipIcon.Dismiss,
            subtle = true,
        )
    }
}
