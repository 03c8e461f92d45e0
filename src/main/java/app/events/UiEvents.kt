package app.events

/** A one-off event for the screens (view model's dispatch), by kind. */
data class UiEvents(val kind: Int)
