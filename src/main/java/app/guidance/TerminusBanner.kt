package app.guidance

import app.drive.TerminusTarget

/** The banner of the drive to the line's first stop: its name as shown, and the known terminus. */
data class TerminusBanner(val display: String, val known: TerminusTarget?)
