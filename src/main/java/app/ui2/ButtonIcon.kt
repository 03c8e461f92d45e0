package app.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons a secondary button may carry before its label. */
enum class ButtonIcon(val vector: ImageVector) {
    Dismiss(Icons.Rounded.Close),
}
