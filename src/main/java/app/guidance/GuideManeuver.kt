package app.guidance

import it.arriva.pilot.data.RbArm
import it.arriva.pilot.data.RbInfo

/** A maneuver along the route at [position]. [degree] is its angle; [routeInfo], when
 *  present, supplies a span whose start may override [position].
 *  [pathDegree] is the fallback angle, used when [degree] is absent. */
data class GuideManeuver(
    val position: Double,
    val kind: String,
    val exit: Int,
    val name: String,
    val source: String = "",
    val fork: Boolean = false,
    val degree: Int? = null,
    val routeInfo: RbInfo? = null,
    val pathDegree: Int? = null
) {
    fun withPathDegree(pathDegree: Int?): GuideManeuver = copy(pathDegree = pathDegree)

    /** Span start from rb.info when present and in range, otherwise [position]. */
    fun effectivePosition(): Double {
        val info = routeInfo ?: return position
        val s0 = info.s0
        // s0 is used only when it is non-negative and at most 5.0 past position; with position
        // 100, s0 104 is used, but s0 106 falls back to 100.
        return if (s0 >= 0.0 && s0 <= 5.0 + position) s0 else position
    }

    /** Span end from rb.info, or null when it is absent, not past [effectivePosition],
     *  or more than 10.0 before [position]. */
    fun endPosition(): Double? {
        val info = routeInfo ?: return null
        val s1 = info.s1
        if (s1 <= effectivePosition()) return null
        // With position 100, s1 92 is kept because 92 + 10 >= 100, while s1 89 gives null.
        return if (s1 + 10.0 >= position) s1 else null
    }

    /** Resolution: label of the first arm with x == 1, else the point name. */
    fun displayName(): String {
        val info = routeInfo
        if (info != null) {
            val arm: RbArm? = info.arms?.firstOrNull { it.x == 1 }
            val t = arm?.n?.trim()
            // A blank arm label falls through to the point name.
            if (!t.isNullOrEmpty()) return t
        }
        return name.trim()
    }

    fun toGuideStep(): Glyph {
        // degree wins over pathDegree; when both are null, the glyph gets a null angle.
        val deg = degree ?: pathDegree
        val info = routeInfo
        // Arms are sorted by angle a; an arm with c == 1 never reports o.
        val arms = if (!GeoUtils.isExitAt(info, exit)) emptyList() else
            info!!.arms.sortedBy { it.a }.map { a ->
                GlyphArm(
                    a.a.toFloat(),
                    a.c == 1,
                    a.m == 1,
                    a.o == 1 && a.c != 1,
                    a.x == 1,
                    a.n ?: "",
                    a.b?.toFloat()
                )
            }
        return Glyph(kind, exit, deg, fork, arms,
            mini = info?.mini == 1, cw = info?.cw == 1,
            amb = info?.amb == 1)
    }

    override fun toString(): String =
        "GuideMnv(s=$position, kind=$kind, exit=$exit, name=$name, src=$source, fork=$fork" +
            ", deg=$degree, rb=$routeInfo, pathDeg=$pathDegree)"
}
