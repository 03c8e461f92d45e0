package app.graphics

import androidx.compose.ui.graphics.Color

// Compose UI graphics' ColorKt, under the name its callers here import: color(argb) is
// Color(argb: Long), kept as the packed value the compiled callers pass around.
object ColorUtils {
    @JvmStatic fun color(argb: Long): Long = Color(argb).value.toLong()
}
