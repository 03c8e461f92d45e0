/*
 * Shows a permission prompt as two buttons in a row: a primary button labelled for opening
 * settings or allowing, and a "later" button. Each button's callback is wrapped in a
 * ViewClickAction with the view and its own code (4 or 5).
 */
package app.ui2

import android.view.View
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun RowScope.PermissionCallout(
    openSettings: Boolean,
    view: View,
    onAllow: () -> Unit,
    onLater: () -> Unit,
) {
    val primaryLabel = if (openSettings) "Apri impostazioni" else "Consenti"
    // The wrapper is remembered against the view and the callback, so a new one is built only when
    // either of them changes.
    val allowAction = remember(view, onAllow) { ViewClickAction(view, onAllow, 4) }
    // weight(1f) gives the primary button whatever width the secondary button leaves, and maxLines
    // = 2 lets a long label wrap instead of being cut off.
    PrimaryButton(
        label = primaryLabel,
        onClick = allowAction,
        modifier = Modifier.weight(1f),
        leadingIcon = CalloutContent.allowIcon,
        maxLines = 2,
    )
    val laterAction = remember(view, onLater) { ViewClickAction(view, onLater, 5) }
    SecondaryButton(
        label = "Più tardi",
        onClick = laterAction,
        icon = ButtonIcon.Dismiss,
    )
}
