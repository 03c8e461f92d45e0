package app.hints

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.theme.ColorTokens
import kotlinx.coroutines.delay

/**
 * The hint a screen offers ([text]) and whether hints are [hidden]. Screens read it through
 * ColorTokens.LocalHintSettings; [NONE] (no provider) shows none.
 */
data class HintSettings(val hidden: Boolean, val text: String) {
    companion object {
        @JvmField val NONE = HintSettings(hidden = true, text = "")
    }
}

/** Shows the hint of [ColorTokens.LocalHintSettings] once [delayMs] ms have passed (nothing when it is blank). */
@Composable
fun DelayedHint(delayMs: Long) {
    val text = ColorTokens.LocalHintSettings.current.text
    var shown by remember { mutableStateOf(false) }
    LaunchedEffect(delayMs) {
        delay(delayMs)
        shown = true
    }
    AnimatedVisibility(visible = shown && text.isNotBlank(), enter = fadeIn()) {
        BasicText(text)
    }
}
