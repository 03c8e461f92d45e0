package app.nav.pdr

/**
 * A run of route segments near a query point: the along-track [offset] and [distance] of its
 * closest point, and the last [segment] merged into it with its offset [along].
 */
class PathMatch {
    var offset = 0.0
    var distance = 0.0
    var segment = 0
    var along = 0.0
}
