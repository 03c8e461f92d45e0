package app.guidance

import it.arriva.pilot.data.RouteCam
import kotlin.math.roundToInt

object CamUtils {
    // Breakpoints (x, factor) of a piecewise-linear curve.
    val SPEED_CURVE = listOf(Pair(11.0, 0.7777777777777778), Pair(13.0, 0.8888888888888888), Pair(15.0, 1.0))

    // Merges cameras of the same kind (except "section") less than 60 apart, filling in a missing
    // maxspeed or name; returns the input list itself when nothing changed.
    fun mergeCams(cams: List<RouteCam>): List<RouteCam> {
        if (cams.size < 2) return cams
        val out = ArrayList<RouteCam>(cams.size); val lastIdx = HashMap<String, Int>(4)
        for (cam in cams) {
            // Section cameras are never merged and never absorb others.
            val prev = if (cam.kind == "section") null else lastIdx[cam.kind]
            // The gap is measured from the kept camera, so s = 0, 40, 80 keeps 0 and 80.
            if (prev != null && cam.s - out[prev].s < 60) {
                val p = out[prev]
                if (p.maxspeed == null && cam.maxspeed != null || (p.name.isNullOrBlank() && !cam.name.isNullOrBlank()))
                    out[prev] = p.copy(maxspeed = p.maxspeed ?: cam.maxspeed, name = if (p.name.isNullOrBlank()) cam.name else p.name)
                continue
            }
            if (cam.kind != "section") lastIdx[cam.kind] = out.size
            out.add(cam)
        }
        // Same instance when nothing merged, so an identity check tells whether anything changed.
        return if (out.size != cams.size) out else if (out.indices.any { out[it] !== cams[it] }) out else cams
    }

    fun camKey(c: RouteCam): String = "${c.kind}:${c.s.roundToInt()}"

    // Linear interpolation between the breakpoints, clamped to the first and last factor.
    fun curveSpeed(dist: Double): Double {
        if (dist <= SPEED_CURVE[0].first) return SPEED_CURVE[0].second
        for (i in 1 until SPEED_CURVE.size) {
            val s = SPEED_CURVE[i]
            if (dist <= s.first) { val p = SPEED_CURVE[i - 1]
                // E.g. dist 12 gives 0.778 + 1 × 0.111 / 2 ≈ 0.833.
                return p.second + (dist - p.first) * (s.second - p.second) / (s.first - p.first) }
        }
        return SPEED_CURVE[SPEED_CURVE.size - 1].second
    }
}
