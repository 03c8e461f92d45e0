package app.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.ui.graphics.vector.ImageVector

/** Parts of the permission callouts. */
object CalloutContent {
    /** Icon of the callout's "Consenti" button. */
    val allowIcon: ImageVector get() = Icons.Rounded.NotificationsActive
}
