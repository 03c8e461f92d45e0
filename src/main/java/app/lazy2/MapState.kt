package app.lazy2

/**
 * The thermal cooldown of the map's frame-rate cap (FpsCapMonitor.updateMaxFps): when the phone
 * last reported a non-nominal thermal status, and whether two minutes have passed since.
 */
class MapState {
    var lastThrottledAt: Long = Long.MIN_VALUE
    var cooledDown: Boolean = false
}
