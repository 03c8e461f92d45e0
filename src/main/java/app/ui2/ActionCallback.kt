package app.ui2

import androidx.lifecycle.viewModelScope
import app.drive.DriveViewModel
import app.drive.planTo
import it.arriva.pilot.data.Place
import it.arriva.pilot.data.RecentDest
import kotlinx.coroutines.launch

/**
 * Row taps of the home lists, chosen by [kind]: 2 a place found by the search, 3 a recent
 * destination. Either closes the search ([first], the row's own action) and makes the row the
 * destination whose direct runs are listed.
 *
 * Kind 1 (the history run card's tap, built by StopItemsLambda with other arguments) is not
 * written yet.
 */
class ActionCallback(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            2 -> {
                val place = third as Place
                pick(RecentDest(place.label, place.lat, place.lng, place.comune))
            }
            3 -> pick(third as RecentDest)
            else -> throw IllegalStateException("ActionCallback kind $kind is not written yet")
        }
    }

    private fun pick(dest: RecentDest) {
        @Suppress("UNCHECKED_CAST")
        (first as () -> Any?).invoke()
        val viewModel = second as DriveViewModel
        viewModel.viewModelScope.launch { viewModel.planTo(dest) }
    }
}
