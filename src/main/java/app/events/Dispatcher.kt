package app.events

/** A one-off event for the screens, as SwitchLambda kind 26 passes it on: [UiEvents]. */
typealias Event = UiEvents

/** SwitchLambda kind 26's dispatcher: [handler] takes the event. */
class Dispatcher(@JvmField val handler: (Event) -> Unit)
