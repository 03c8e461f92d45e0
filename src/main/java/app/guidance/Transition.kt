package app.guidance

/** An animation between two camera positions, identified by [key]. */
class Transition(val key: Any, from: CameraPosition, to: CameraPosition)
