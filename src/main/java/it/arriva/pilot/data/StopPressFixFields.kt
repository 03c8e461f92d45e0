package it.arriva.pilot.data

import it.arriva.pilot.nav.StopPressFix
import stops.StopPressStore

/*
 * The names under which ArrivaApi.decodeLine reads a stop-press correction: the stop's original
 * position (sLat/sLng), the corrected one (lat/lng), the direction, bearing and time of the report.
 */

/** Key of the stop the correction belongs to: its normalized name. */
val StopPressFix.stopKey: String get() = StopPressStore.normalizeName(name)
val StopPressFix.bearing: Double? get() = brg
val StopPressFix.origLat: Double get() = sLat
val StopPressFix.origLng: Double get() = sLng
val StopPressFix.direction: String get() = dir
val StopPressFix.time: Long get() = ts
