package app.callbacks

import app.crash.setPendingCrash
import it.arriva.pilot.data.Store

/**
 * A text handed on by kind. Kind 16: the text of the crash file left by the last run, kept in the
 * [Store] as the pending crash (SwitchLambda kind 11, when the file could not be moved aside).
 */
class SwitchCallback(private val kind: Int, private val target: Any?) : (String) -> Unit {
    override fun invoke(text: String) {
        when (kind) {
            16 -> (target as Store).setPendingCrash(text)
            else -> throw IllegalArgumentException("SwitchCallback kind $kind")
        }
    }
}
