package app.nav.pdr

/**
 * A point projected onto a route segment: its along-track [offset], its distance from the route,
 * the same distance signed by side ([perp], negative on the left) and its match [score] (lower is
 * better).
 */
class Projection {
    var offset = 0.0
    var distance = 0.0
    var perp = 0.0
    var score = 0.0
}
