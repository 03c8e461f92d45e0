package app.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * The token classes written in Java hold some colours and sizes as Compose's Color and Dp, which
 * Java cannot make itself: these box a packed colour or a dp value for them.
 */
object TokenBoxes {
    @JvmStatic fun color(packed: Long): Any = Color(packed.toULong())
    @JvmStatic fun dp(value: Float): Any = Dp(value)
}
