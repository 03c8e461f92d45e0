package app.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.staticCompositionLocalOf

/** The dialogs and cards open on screen, each by a token of its own; banners hide while any is. */
class DialogTracker {
    val open = mutableStateListOf<Any>()
}

val LocalDialogTracker = staticCompositionLocalOf { DialogTracker() }
