package app.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The dialogs open now, one entry each: a dialog adds its key while it shows and removes it when it
 * closes, so banners and hints can stay out of the way while any dialog is on screen.
 */
class DialogTracker {
    val open: SnapshotStateList<Any> = mutableStateListOf()
}

/** The tracker shared by the whole step tree; NavHost provides one. */
val LocalDialogTracker = staticCompositionLocalOf { DialogTracker() }
