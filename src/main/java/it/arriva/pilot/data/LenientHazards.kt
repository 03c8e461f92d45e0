package it.arriva.pilot.data

import kotlinx.serialization.KSerializer

/** Lenient hazards list: skips rows that fail to decode. */
object LenientHazards : KSerializer<List<RouteHazard>> by LenientListSerializer(RouteHazard.serializer())
