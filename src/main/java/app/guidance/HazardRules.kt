package app.guidance

import it.arriva.pilot.data.RouteHazard
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor

internal object HazardRules {

    /** Metres with a decimal comma (`Locale.ROOT`): one decimal for a whole number of decimetres,
     *  else two. */
    fun formatMeters(m: Double): String {
        val cm = m * 100.0
        // True for whole decimetres, so 3.5 gives "3,5 m", 3.0 gives "3,0 m" and 3.55 gives "3,55
        // m". The 1e-9 tolerance absorbs the float error of m * 100.
        val usesCentimetres = abs(cm - Math.round(cm)) < 1e-9 && Math.round(cm) % 10 == 0L
        val s = if (usesCentimetres) "%.1f".format(Locale.ROOT, m) else "%.2f".format(Locale.ROOT, m)
        return s.replace('.', ',') + " m"
    }

    fun formatTonnes(t: Double): String {
        // Whole tonnes print without decimals: 12.0 gives "12 t", 7.5 gives "7,5 t".
        val s = if (t == floor(t)) t.toLong().toString()
        else "%.1f".format(Locale.ROOT, t).replace('.', ',')
        return "$s t"
    }

    /** Collapse the server kind aliases onto the canonical vocabulary `hazardSeverity` keys on
     *  (narrow->width, lowbridge->height, maxweight->weight, level_crossing->rail). */
    fun canonicalKind(kind: String): String = when (kind) {
        "narrow" -> "width"; "lowbridge" -> "height"
        "maxweight" -> "weight"; "level_crossing" -> "rail"
        else -> kind
    }

    /** Normalized "report" text: the trimmed, lower-cased name, else the trimmed, lower-cased text. */
    fun reportText(h: RouteHazard): String {
        // A null name yields "", which falls through to the text.
        val s = "${h.name ?: ""}".trim().lowercase()
        return s.ifEmpty { "${h.text}".trim().lowercase() }
    }

    /** Severity of a hazard for this vehicle: RED when a height, width or weight limit is below
     *  the vehicle's (height and width with a small margin), AMBER for the warning kinds, reports
     *  by their text; null when nothing applies. */
    fun hazardSeverity(h: RouteHazard, veh: VehicleType): AlertLevel? = when (canonicalKind(h.kind)) {
        "height" -> h.v?.toDouble()?.takeIf { it.isFinite() && it > .5 && it < veh.heightM + .2 }?.let { AlertLevel.RED }
        "weight" -> h.v?.toDouble()?.takeIf { it.isFinite() && it > 0.0 && it < veh.weightT }?.let { AlertLevel.RED }
        "width" -> h.v?.toDouble()?.takeIf { it.isFinite() && it > .5 && it < veh.widthM + .25 }?.let { AlertLevel.RED }
        "bump", "rail", "xing", "curve", "school" -> AlertLevel.AMBER
        "report" -> when (reportText(h)) {
            "closed", "crash" -> AlertLevel.RED
            "lane", "flood", "works" -> AlertLevel.AMBER
            else -> null
        }
        else -> null
    }

    // Kinds kept by filterHazards.
    val knownKinds = setOf(
        "bump", "xing", "rail", "level_crossing", "height", "lowbridge", "width", "narrow",
        "weight", "maxweight", "curve", "school", "buslane", "report",
    )

    /** Hazards on the route (cum within 0..totalLength+50 m) of a known kind, without expired
     *  reports, sorted by position. Each item keeps its index in the input list. */
    internal fun filterHazards(raw: List<RouteHazard>, totalLength: Double): List<HzItem> {
        // Expiry is compared against epoch milliseconds from this single read.
        val nowMs = System.currentTimeMillis() // one clock read for the whole list
        if (raw.isEmpty()) return emptyList()
        val out = ArrayList<HzItem>(raw.size)
        raw.forEachIndexed { i, h ->
            if (!h.cum.isFinite() || h.cum < 0 || h.cum > totalLength + 50) return@forEachIndexed
            // Kinds are mapped to canonical form before lookup, and knownKinds lists both forms.
            // "buslane" passes here, though hazardSeverity gives it null.
            if (canonicalKind(h.kind) !in knownKinds) return@forEachIndexed
            // Expired reports are dropped; hazards with no exp are kept.
            if (h.kind == "report" && h.exp != null && h.exp < nowMs) return@forEachIndexed
            out += HzItem(i, h)
        }
        // Stable sort: hazards at the same position keep their input order.
        return if (out.size > 1) out.sortedBy { it.h.cum } else out
    }
}
