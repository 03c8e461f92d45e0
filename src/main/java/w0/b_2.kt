/*
 * R8's name for the cached icon vectors of material-icons-core (each built once on first use): c is
 * Icons.Filled.Close, d Icons.Filled.LocationOn (the marker beside "Ricentra",
 * as its uses tell: the map's recenter label and the onboarding's GPS row).
 */
package w0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.ui.graphics.vector.ImageVector

object b_2 {
    @JvmStatic fun c(): ImageVector = Icons.Filled.Close
    @JvmStatic fun d(): ImageVector = Icons.Filled.LocationOn
}
