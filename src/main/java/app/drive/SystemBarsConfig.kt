package app.drive

import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.ui.Modifier

/**
 * The system bars as the full-screen overlays keep clear of them (ComposeContent kind 0): [padding]
 * insets the content by the status and navigation bars.
 */
object SystemBarsConfig {
    val padding: Modifier = Modifier.systemBarsPadding()
}
