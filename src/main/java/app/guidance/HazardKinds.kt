package app.guidance

internal object HazardKinds {
    val barrierKinds: Set<String> = setOf("lowbridge", "level_crossing", "school", "narrow")
    val bumpKinds: Set<String> = setOf("curve", "bump", "xing")

    // Italian HUD label for a weather condition key, or null for any other key.
    fun kindLabel(k: String): String? = when (k) {
        "fog" -> "Nebbia"; "ice" -> "Ghiaccio"
        "snow" -> "Neve"; "rain" -> "Pioggia forte"
        else -> null
    }

    // The spoken name of a weather condition key (the HUD label), or null for any other key.
    fun label(k: String): String? = kindLabel(k)

    // Cleans raw [start, end, km/h] rows: drops short or invalid ones, clamps them to the route
    // (+50 m), sorts them, clips overlaps and merges same-limit zones that lie close together.
    fun normalizeZones(raw: List<List<Number>>, totalLength: Double): List<SpeedLimit> {
        if (raw.isEmpty()) return emptyList()
        val pre = ArrayList<SpeedLimit>(raw.size)
        for (z in raw) {
            if (z.size < 3) continue
            val a = z[0].toDouble(); val b = z[1].toDouble(); val kRaw = z[2].toDouble()
            if (!a.isFinite() || !b.isFinite() || !kRaw.isFinite()) continue
            // Rounds before the range check, so 4.6 km/h becomes 5 and is kept.
            val k = Math.round(kRaw).toInt()
            val s = if (a < 0.0) 0.0 else a
            // A zone starting past the route end ends up with e below s, and the length check
            // drops it.
            val e = if (b > totalLength + 50.0) totalLength + 50.0 else b
            if (k < 5 || k > 150) continue // outside 5..150 km/h -> drop
            if (e - s < 1.0) continue //                         -> shorter than 1 m
            pre.add(SpeedLimit(s, e, k))
        }
        // Both passes below compare only against the last kept zone, so they need this ordering.
        pre.sortBy { it.s }

        // 1) de-overlap: a zone starting inside the previous one is clipped to start where the
        //    previous ends, and dropped if less than 1 m is left.
        val clipped = ArrayList<SpeedLimit>(pre.size)
        for (z in pre) {
            val prev = clipped.lastOrNull()
            if (prev != null && z.s < prev.e) {
                // Example: with previous 0..100, zone 50..150 becomes 100..150, while 50..100.5 is
                // dropped.
                if (z.e - prev.e >= 1.0) clipped.add(z.copy(s = prev.e))
                continue
            }
            clipped.add(z)
        }

        // 2) merge consecutive zones with the same km/h whose gap is at most GAP metres.
        val GAP = 400.0
        val merged = ArrayList<SpeedLimit>(clipped.size)
        for (z in clipped) {
            val prev = merged.lastOrNull()
            if (prev != null && prev.kmh == z.kmh && z.s - prev.e <= GAP) {
                // Example: 100..200 and 500..600, both at 50 km/h, are 300 m apart and become one
                // zone 100..600. The gap takes that limit too.
                merged[merged.lastIndex] = prev.copy(e = maxOf(prev.e, z.e))
            } else merged.add(z)
        }
        return merged
    }
}

// The zone bounds under the names the code above uses: s is SpeedLimit.from, e is SpeedLimit.to.
private val SpeedLimit.s: Double get() = from
private val SpeedLimit.e: Double get() = to
private fun SpeedLimit.copy(s: Double = from, e: Double = to): SpeedLimit = SpeedLimit(s, e, kmh)
