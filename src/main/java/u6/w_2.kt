/*
 * R8's name for the back-arrow icon's holder (androidx.compose.material.icons.automirrored.filled
 * ArrowBack): Z = Icons.AutoMirrored.Filled.ArrowBack.
 */
package u6

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.ui.graphics.vector.ImageVector

object w_2 {
    @JvmStatic fun Z(): ImageVector = Icons.AutoMirrored.Filled.ArrowBack
}
