package color

import androidx.compose.ui.graphics.Color

// Compose UI graphics' Color companion, under the name ColorTokens imports: unspecified is
// Color.Unspecified as its packed value.
object ColorSpaceRef {
    @JvmField val unspecified: Long = Color.Unspecified.value.toLong()
}
