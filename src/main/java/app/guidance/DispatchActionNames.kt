package app.guidance

import app.drive.Hud

/*
 * The names DispatchAction kind 0 (the HUD's stop card turned to the terminus) reads by: the fix's
 * context for its distance, the stop card's fields as StopDisplayUpdate fills them.
 */
typealias DownloadUtils = FixContext
typealias GeoMath = GeoUtils

val Hud.label: String get() = nextStop
val Hud.distText: String get() = nextDist
val Hud.street: String get() = poiStop

fun Hud.copy(label: String, distText: String, eyebrow: String, street: String, terminal: Boolean): Hud =
    copy(nextStop = label, nextDist = distText, cardLabel = eyebrow, poiStop = street, atTerminus = terminal)
