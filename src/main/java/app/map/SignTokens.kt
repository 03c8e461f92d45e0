package app.map

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui2.Tokens

/** The speed sign's look: a white road-sign card in any theme, black figures, red over the limit. */
internal object SignTokens {
    val cardHeight = 112.dp
    val surface = Color.White
    val ink = Color(0xFF111416)
    val muted = Color(0xFF5E676B)
    val alert = Color(0xFFD32F2F)
    val accent = Tokens.Primary
}
