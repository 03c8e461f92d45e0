/*
 * R8's name for the cached icon vectors of material-icons-core (each built once on first use): c is
 * Icons.Filled.Close.
 */
package w0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.graphics.vector.ImageVector

object b_2 {
    @JvmStatic fun c(): ImageVector = Icons.Filled.Close
}
