package events

/** A one-off event for the screens (view model's dispatch) that carries a message to show, by kind. */
data class MessageEvent(val message: String, val kind: Int)
