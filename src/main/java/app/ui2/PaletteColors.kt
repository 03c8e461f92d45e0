package app.ui2

import androidx.compose.ui.graphics.Color

/**
 * Colours for the Java palettes' static fields that Kotlin code reads as [Color]: a field of the
 * boxed type is seen as a Color, where a packed long is seen as a Long.
 */
object PaletteColors {
    @JvmStatic @JvmName("boxed") fun boxed(argb: Long): Color? = Color(argb)
}
