package app.guidance

/** Which route hazards are kept, and the speed-limit zones of a route. */
object AlertRules {
    /** Hazard kinds the guidance knows how to announce. */
    val hazardKinds: Set<String> get() = HazardRules.knownKinds

    /** Caution kinds, the ones [HazardRules.hazardSeverity] rates AMBER. */
    val warningKinds: Set<String> = setOf("bump", "rail", "xing", "curve", "school")

    /**
     * Speed-limit zones from raw [from, to, km/h] rows: rows shorter than three values or not
     * finite are dropped, zones are clamped to 0..[totalLength] + 50 m, limits outside 5..150
     * km/h and zones shorter than 1 m are dropped, and the rest are sorted by start.
     */
    fun speedLimits(raw: List<List<Double>>, totalLength: Double): List<SpeedLimit> {
        if (raw.isEmpty()) return emptyList()
        val out = ArrayList<SpeedLimit>(raw.size)
        for (row in raw) {
            if (row.size < 3) continue
            val a = row[0]; val b = row[1]; val k = row[2]
            if (!a.isFinite() || !b.isFinite() || !k.isFinite()) continue
            val kmh = Math.round(k).toInt()
            val from = if (a < 0.0) 0.0 else a
            val to = if (b > totalLength + 50.0) totalLength + 50.0 else b
            if (kmh < 5 || kmh > 150 || to - from < 1.0) continue
            out.add(SpeedLimit(from, to, kmh))
        }
        out.sortBy { it.from }
        return out
    }
}
