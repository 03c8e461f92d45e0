package color

import androidx.compose.ui.graphics.Color

// Compose UI graphics' ColorKt, under the name ColorTokens imports: colorOf(argb) is
// Color(argb: Long) and colorFromInt(argb) is Color(argb: Int), each kept as the packed value
// the compiled callers pass around.
object ColorUtils {
    @JvmStatic fun colorOf(argb: Long): Long = Color(argb).value.toLong()
    @JvmStatic fun colorFromInt(argb: Int): Long = Color(argb).value.toLong()
}
