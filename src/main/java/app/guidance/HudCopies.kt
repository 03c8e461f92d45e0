package app.guidance

import app.drive.Hud

/** copy(stale = …): the HUD's GPS-stale mark ([Hud.gpsStale]) under the name the state lambdas use. */
internal fun Hud.copy(stale: Boolean): Hud = copy(gpsStale = stale)

/** copy(gpsStatus = …): the HUD's GPS status text ([Hud.gpsMsg]) under the name the state lambdas use. */
internal fun Hud.copy(gpsStatus: String): Hud = copy(gpsMsg = gpsStatus)
