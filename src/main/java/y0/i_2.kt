/*
 * R8's name for androidx.compose.material3.IconKt: b is Icon(imageVector, contentDescription,
 * modifier, tint) with the tint as its packed value, as the compiled callers pass it.
 */
package y0

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

object i_2 {
    @JvmStatic
    @Composable
    fun b(imageVector: ImageVector, contentDescription: String?, modifier: Modifier, tint: Long) =
        Icon(imageVector, contentDescription, modifier, Color(tint.toULong()))
}
