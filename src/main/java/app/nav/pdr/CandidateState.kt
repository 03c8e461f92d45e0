package app.nav.pdr

/** How the dead-reckoning estimate offered as a route candidate is held. */
enum class CandidateState { LIVE, WEAK, COASTING, LOST }

/**
 * A position along the route offered to the navigator at a fix's time: [distance] metres along
 * it, in [state], from [hits] matched fixes; [stale] when its last match is too old; [reversed]
 * when it runs against the route.
 */
class RouteCandidate(
    val distance: Double,
    val state: CandidateState,
    val hits: Int,
    val stale: Boolean,
    val reversed: Boolean,
)
