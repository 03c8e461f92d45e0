package app.drive

import androidx.lifecycle.viewModelScope
import java.util.WeakHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
 * Destination search ("Cerca", "Portami a") on the home screen: what the driver types is looked up
 * among the places (LocationSearchTask kind 1, 220 ms after the last keystroke). The place picked
 * becomes the destination (Destination.kt).
 */

/** The place search running for each view model; the next keystroke cancels it. */
private val searches = WeakHashMap<DriveViewModel, Job>()

/**
 * Takes the search text as typed. A blank text clears the places found and asks nothing; any
 * other text starts a new search, cancelling the one before, so only the text the driver stopped
 * at reaches the server.
 */
fun DriveViewModel.setSearchText(text: String) {
    searchText.value = text
    val previous = synchronized(searches) { searches.remove(this) }
    previous?.cancel()
    if (text.isBlank()) {
        updateState { copy(home = home.copy(query = text, places = emptyList(), hint = Home().hint)) }
        return
    }
    updateState { copy(home = home.copy(query = text)) }
    val job = viewModelScope.launch { LocationSearchTask(text, this@setSearchText).invoke() }
    synchronized(searches) { searches[this] = job }
}
