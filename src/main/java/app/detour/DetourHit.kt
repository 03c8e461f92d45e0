package app.detour

import app.guidance.Zone

/** A deviation zone reached by the alert queue: said [meters] ahead, or skipped (too close) when not [ahead]. */
class DetourHit(val zone: Zone, val meters: Int, val ahead: Boolean)
