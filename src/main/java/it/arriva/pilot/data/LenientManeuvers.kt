package it.arriva.pilot.data

import kotlinx.serialization.KSerializer

/** Lenient maneuvers list: skips rows that fail to decode. */
object LenientManeuvers : KSerializer<List<RouteManeuver>> by LenientListSerializer(RouteManeuver.serializer())
