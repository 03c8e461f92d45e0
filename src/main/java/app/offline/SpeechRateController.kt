/*
 * Keeps a speech rate that one active id may set once.
 */
package app.offline

class SpeechRateController {
    var active: Boolean = false
    var activeId: Int = 0
    var currentRate: Int = 0

    fun updateRate(id: Int, how: SpeechRate) {
        // Other ids, or any call after active is cleared, change nothing. NORMAL keeps the current
        // rate.
        if (active && id == activeId) {
            active = false
            currentRate = when (how) {
                SpeechRate.FAST -> 100
                SpeechRate.SLOW -> -1
                SpeechRate.NORMAL -> currentRate
            }
        }
    }

    companion object
}
