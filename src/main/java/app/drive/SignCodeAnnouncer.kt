package app.drive

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The destination-sign code ("cartello") of the next turno run, as VoiceGuide announces it: the
 * code shows to the driver from the moment the next-run announcement starts ([onAir]) until it
 * has been said ([passed]). VoiceGuide resets the code and the driver's dismissal for each run.
 */
class SignCodeAnnouncer {
    /** The sign code to set for the next run; "" when it has none. */
    var code = ""
    /** The driver put the reminder away: the text it showed and when (wall-clock ms). */
    var dismissed = false
    var dismissedText = ""
    var dismissedAt = 0L

    /** The code on show, or null. */
    val shown = MutableStateFlow<String?>(null)

    /** The next-run announcement starts: its sign code shows, unless there is none or it was put away. */
    fun onAir() {
        shown.value = code.takeIf { it.isNotEmpty() && !dismissed }
    }

    /** The announcement has been said: the code leaves the screen. */
    fun passed() {
        shown.value = null
    }
}
