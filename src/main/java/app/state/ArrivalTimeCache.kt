package app.state

/** The arrival time frozen when a trip first counted as finished, with the key of its run (HUD card). */
object ArrivalTimeCache {
    var frozen: Pair<String, Long>? = null
}
