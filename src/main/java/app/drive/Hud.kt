package app.drive

/**
 * Every field has a default, so Hud() is a complete state with no data: distance, remaining and
 * ETA show "—", the other texts are empty, and nullable fields use null for "not known".
 */
data class Hud(
    val speedKmh: Int = 0,
    val nextStop: String = "",
    val nextDist: String = "—",
    val navIcon: StopStatus = StopStatus.STRAIGHT,
    val cardLabel: String = "PROSSIMA FERMATA",
    val mnvKind: String = "",
    val mnvExit: Int = 0,
    val mnvLabel: String = "",
    val mnvDistTxt: String = "",
    val poiStop: String = "",
    val stopIdx: Int = 0,
    val stopsLeft: Int = 0,
    val remaining: String = "—",
    val etaClock: String = "—",
    val etaMin: String = "",
    val progress: Float = 0f,
    // Aderenza all'orario: scarto in secondi (null = niente), fascia, trend e flag "stimato".
    val adherSec: Int? = null,
    val adherTier: Int = 0,
    val adherTrend: Int = 0,
    val adherEst: Boolean = false,
    // Secondi all'inizio della prossima corsa; null = non noto.
    val departInSec: Int? = null,
    // Card di fine corsa.
    val endRun: Boolean = false,
    val endRunHasRit: Boolean = false,
    // Turno: corse ancora in giornata; null = nessun dato.
    val turnoDriveN: Int? = null,
    val nextRun: NextTurnInfo? = null,
    val offRoute: Boolean = false,
    val offDist: String = "",
    val gpsMsg: String = "",
    val gpsStale: Boolean = false,
    // Avvisi: volume troppo basso / voce assente.
    val lowVolume: Boolean = false,
    val voiceMissing: Boolean = false,
    val detour: Boolean = false,
    val devNear: Boolean = false,
    val nextSkipped: Boolean = false,
    // Pagina di avvicinamento.
    val approach: Boolean = false,
    // Freccia della pagina di avvicinamento: rilevamento relativo alla prua, in gradi.
    val apprBrgRel: Int = 0,
    val apprDep: String = "",
    // The next run's autostart was confirmed (StateCopier).
    val nextRunConfirmed: Boolean = false,
    // The stop card's extras (StopDisplayUpdate): voice on, the heading as text, the floating
    // search, the stop skipped, live data, the next stop snapped, at the terminus, the card's code.
    val voiceActive: Boolean = false,
    val voiceMode: String = "",
    val floatingSearchActive: Boolean = false,
    val skipped: Boolean = false,
    val isLive: Boolean = false,
    val isOffRouteSnapped: Boolean = false,
    val atTerminus: Boolean = false,
    val code: Int = 0,
    // The maneuver card ahead (TurnGuidance, each fix); null when none is within 400 m.
    val mnvCard: app.guidance.StopCard? = null,
)
