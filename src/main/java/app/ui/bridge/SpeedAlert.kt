package app.ui.bridge

/** A speed warning: the bus's speed and the zone's limit, both in km/h. */
class SpeedAlert {
    var kmh = 0
    var limit = 0
}
