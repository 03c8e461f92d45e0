package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.ui.graphics.vector.ImageVector

/** The app's icons that the screens name by meaning. */
object AppIcons {
    /** The voice announcements are off. */
    @JvmStatic fun voiceOff(): ImageVector = Icons.AutoMirrored.Filled.VolumeOff
}
