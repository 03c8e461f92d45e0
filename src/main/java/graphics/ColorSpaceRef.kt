package graphics

import androidx.compose.ui.graphics.Color

/** The colour the app's vector icons are drawn in before they are tinted: black, as in Material icons. */
object ColorSpaceRef {
    val DEFAULT: Color = Color.Black
}
