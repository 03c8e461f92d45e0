package app.semantics

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/** Semantics blocks by [kind]: 28 reads a bay's code out as "Stallo" and its characters one by one. */
class SemanticsLambda(private val value: String, private val kind: Int) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        if (kind == 28) receiver.contentDescription = "Stallo " + value.toList().joinToString(" ")
    }
}
