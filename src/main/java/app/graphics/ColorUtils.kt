package app.graphics

import androidx.compose.ui.graphics.Color

// Compose UI graphics' ColorKt, under the name its callers here import: color(argb) is
// Color(argb: Long), colorLong the same, and colorLongFromInt Color(argb: Int), each kept as the
// packed value the compiled callers pass around.
object ColorUtils {
    @JvmStatic fun color(argb: Long): Long = Color(argb).value.toLong()
    @JvmStatic fun colorLong(argb: Long): Long = Color(argb).value.toLong()
    @JvmStatic fun colorLongFromInt(argb: Int): Long = Color(argb).value.toLong()
}
