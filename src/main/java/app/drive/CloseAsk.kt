package app.drive

import app.guidance.AskMode

/** The close prompt: its reason and body text. */
internal data class CloseAsk(val why: AskMode, val body: String) {
    /**
     * Logs use the label CloseAskUi, and the full body text is printed.
     */
    override fun toString(): String = "CloseAskUi(why=$why, body=$body)"
}
