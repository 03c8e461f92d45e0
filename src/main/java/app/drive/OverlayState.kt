package app.drive

/** The error overlay over the home: the message of a failed load that may be retried; blank for none. */
data class OverlayState(val message: String = "")
