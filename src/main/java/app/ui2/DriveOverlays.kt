package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.theme.Radii
import app.theme.TextStyles

/**
 * The home's small overlays (ComposeContent kinds 1-3): the row that confirms the turno's removal,
 * the banner that undoes it during its window, and the sheet of the news.
 */
object DriveOverlays {
    /** "Rimuovere il turno?" with its confirm (DriveActions kind 22). */
    @Composable
    @JvmName("confirmRemoveRowContent")
    fun confirmRemoveRow(onConfirm: () -> Unit) = messageRow("Rimuovere il turno?", "Rimuovi", onConfirm)

    /**
     * "Turno tolto" with its undo (DriveActions kind 15), shown during the undo window: the
     * row of DrivingScreenContent variant 1 on the brand card.
     */
    @Composable
    @JvmName("undoBannerContent")
    fun undoBanner(onUndo: () -> Unit) {
        val colors = LocalAppColors.current
        val row = remember(colors, onUndo) { DrivingScreenContent(colors, onUndo, 1) }
        Box(Modifier.fillMaxWidth().background(Tokens.Primary, RoundedCornerShape(Radii.Card)).padding(vertical = 4.dp)) {
            row.invoke(currentComposer, 0)
        }
    }

    /** A message with its one action at the end, on the brand colour. */
    @Composable
    private fun messageRow(message: String, action: String, onClick: () -> Unit) {
        Row(
            Modifier.fillMaxWidth().background(Tokens.Primary, RoundedCornerShape(Radii.Card)).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(message, Modifier.weight(1f), color = Color.White, style = TextStyles.bodyLarge)
            Text(
                action,
                Modifier.clickable(role = Role.Button, onClick = onClick).padding(8.dp),
                color = Color.White, style = TextStyles.labelLarge,
            )
        }
    }

    /**
     * The news of each version (ReleaseNotes, newest first), until seen (DriveActions kind 10): the
     * sheet of DrivingScreenContent variant 0 over the whole screen.
     */
    @Composable
    @JvmName("newsSheetContent")
    fun newsSheet(onSeen: () -> Unit) {
        val colors = LocalAppColors.current
        val sheet = remember(colors, onSeen) { DrivingScreenContent(colors, onSeen, 0) }
        Box(Modifier.fillMaxSize().background(colors.background).statusBarsPadding().navigationBarsPadding()) {
            sheet.invoke(currentComposer, 0)
        }
    }

    /** The confirm row as compiled callers call it (ComposeContent kind 1). */
    @JvmStatic
    fun confirmRemoveRow(onConfirm: () -> Unit, composer: Composer, changed: Int) =
        OverlayCalls.confirmRemoveRow(onConfirm, composer, changed)

    /** The undo banner as compiled callers call it (ComposeContent kind 2). */
    @JvmStatic
    fun undoBanner(onUndo: () -> Unit, composer: Composer, changed: Int) = OverlayCalls.undoBanner(onUndo, composer, changed)

    /** The news sheet as compiled callers call it (ComposeContent kind 3). */
    @JvmStatic
    fun releaseNotesCard(onSeen: () -> Unit, composer: Composer, changed: Int) =
        OverlayCalls.releaseNotesCard(onSeen, composer, changed)
}
