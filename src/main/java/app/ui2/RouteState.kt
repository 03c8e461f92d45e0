package app.ui2

/**
 * The one alert that the drive's alert overlay (app.map.AlertOverlayContent) shows at a time: off
 * the route, on a detour, no GPS signal, low volume, no Italian voice, a camera ahead, a hazard
 * ahead, the early-departure hint, a road-report notice, a phone call, the voice turned off.
 */
enum class RouteState { OFF_ROUTE, DETOUR, GPS, LOW_VOLUME, VOICE_MISSING, CAMERA, HAZARD, EARLY_HINT, TOAST, IN_CALL, VOICE_OFF }

/** VoiceStatusFilter's voice issues are the overlay's states of the same names (LOW_VOLUME, VOICE_MISSING, IN_CALL, VOICE_OFF). */
typealias VoiceStatus = RouteState
