package app.guidance

/** The deviation zones known for a trip; EMPTY before any route is loaded. */
class RouteSnapshot(val zones: List<DevZone>) {
    companion object {
        val EMPTY = RouteSnapshot(emptyList())
    }
}
