package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * showStatusMessage in the form that compiled content calls it, with the caller's composer: the
 * colour packed in a long, the width in dp, and the defaults mask (bit 1 modifier, 2 kind, 4
 * colour, 6 enabled, 7 label, 8 max lines, 9 onClick) for the arguments left at their defaults.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun showStatusMessage(
    text: String, modifier: Modifier?, kind: StatusKind?, icon: ImageVector?, color: Long, maxWidth: Float,
    enabled: Boolean, label: String?, maxLines: Int, onClick: (() -> Unit)?, composer: Composer, changed: Int, defaults: Int,
) {
    val content: @Composable () -> Unit = {
        showStatusMessage(
            text, modifier ?: Modifier, kind ?: statusMessageDefaults, icon,
            if (defaults and 16 != 0) Color.Unspecified else Color(color.toULong()), maxWidth.dp,
            enabled && defaults and 64 == 0, label, if (defaults and 256 != 0) 1 else maxLines, onClick,
        )
    }
    (content as Function2<Composer, Int, Unit>)(composer, 0)
}
