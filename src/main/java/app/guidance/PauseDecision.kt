package app.guidance

/**
 * Outcome of [GeoUtils.decidePause]: pause now, offer another pause later, or hold at the stop.
 */
data class PauseDecision(val pause: Boolean, val again: Boolean, val hold: Boolean)
