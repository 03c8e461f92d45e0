package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * Dati di una linea come letti dal blob JSON.
 * I default coprono i campi assenti nei blob vecchi.
 */
@Serializable
data class RouteData(
    val ref: String = "",
    val line: String = "",
    val lineName: String = "",
    val title: String = "",
    val direction: String = "A",
    val km: Double? = null,
    val path: List<List<Double>> = emptyList(),
    val stops: List<Stop> = emptyList(),
    val edited: Boolean = false,
    val operator: String = "",
    val urban: Boolean? = null,
    val source: String = "",
    @Serializable(with = LenientDeviazioni::class)
    val deviazioni: List<Deviazione> = emptyList(),
    @Serializable(with = LenientManeuvers::class)
    val maneuvers: List<RouteManeuver> = emptyList(),
    val departure: String = "",
    val arrival: String = "",
    val stopTimes: List<Int?> = emptyList(),
    val stopTimesSrc: String = "",
    val fixedTimes: Boolean = false,
    val destCode: String = "",
    val destCodeName: String = "",
    @Serializable(with = LenientCams::class)
    val cams: List<RouteCam> = emptyList(),
    val camsSrc: String = "",
    // Fermata di stallo, se definita
    val stallo: String? = null,
    @Serializable(with = LenientNumLists::class)
    val limits: List<List<Double>> = emptyList(),
    @Serializable(with = LenientHazards::class)
    val hazards: List<RouteHazard> = emptyList(),
    val roadSrc: String = "",
    @Serializable(with = LenientNumLists::class)
    val limitsImplicit: List<List<Double>> = emptyList(),
    @Serializable(with = LenientNumLists::class)
    val tunnels: List<List<Double>> = emptyList(),
    val stale: Boolean = false,
    val asOf: String = "",
    @Serializable(with = LenientManeuvers::class)
    val ringPills: List<RouteManeuver> = emptyList(),
    val mnvVer: Int = 0,
    val devSpliced: String? = null,
    val devSpan: List<Double> = emptyList()
)

/**
 * A route made by the app itself (the go-to route of GotoRouteAction), under that builder's names:
 * the line's ref, line, short and long name, direction ("A"), path as lng/lat pairs, stops, and
 * the route's source ("goto").
 */
fun RouteData(
    route_id: String,
    message: String,
    route_short_name: String,
    route_long_name: String,
    route_type: String,
    bounds: List<List<Double>>,
    stops: List<Stop>,
    idRouteInSession: String,
): RouteData = RouteData(
    ref = route_id, line = message, lineName = route_short_name, title = route_long_name,
    direction = route_type, path = bounds, stops = stops, source = idRouteInSession,
)
