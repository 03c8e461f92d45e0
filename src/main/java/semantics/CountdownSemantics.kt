package semantics

import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion

/** What the countdown badge says to accessibility services: "Vai" or the time left, announced as it changes. */
class CountdownSemantics(private val vai: Boolean, private val label: String) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = if (vai) "Vai" else "Partenza tra $label"
        receiver.liveRegion = LiveRegionMode.Polite
    }
}
