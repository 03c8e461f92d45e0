package app.drive

/** The drive's voice as the screen and the tasks read it: the text being said ("" when silent). */
data class VoiceState(val speaking: String = "")
