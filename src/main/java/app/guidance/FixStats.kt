/*
 * Filters a stream of position fixes tagged with a DriveMode and counts accepted sources and skip
 * reasons. classify is the single entry point: it drops a fix whose cum is not beyond the last one
 * seen in the same zone. It then drops FUSED fixes that arrive soon after a GPS fix. Finally it
 * checks the fix against the last accepted one from another zone, either skipping it or accepting
 * it as a reanchor. All checks read and update fields that persist across calls, so one instance
 * must see the fixes in arrival order. stats() flattens the counters into a label-to-count map.
 */
package app.guidance

class FixStats {
    var lastCum = 0L
    var lastTime = 0L
    var lastZone: DriveMode? = null
    var reanchors = 0
    var lastReason: String? = null
    var prevAnchor = 0L
    var jumped = false
    /**
     * Last cum per zone, indexed by DriveMode ordinal; 0 means nothing seen yet, because the check
     * needs behind > 0.
     */
    val lastCumByZone = LongArray(DriveMode.entries.size)
    /**
     * Long.MIN_VALUE marks that no GPS fix has arrived; classify then uses since = -1, which falls
     * outside both skip windows.
     */
    var lastGpsTime = Long.MIN_VALUE
    val countsBySource = IntArray(FixSource.entries.size)
    /**
     * Slots follow the order of skipReasons, so both arrays must keep the same length.
     */
    val skipCounts = IntArray(6)

    fun stats(): LinkedHashMap<String, Int> {
        val result = LinkedHashMap<String, Int>()
        for (src in FixSource.entries) result[src.label] = countsBySource[src.ordinal]
        for (i in skipReasons.indices) result[skipReasons[i]] = skipCounts[i]
        result["reanchor"] = reanchors
        return result
    }

    fun countSkip(reason: String) {
        lastReason = reason
        // reason must be one of skipReasons; otherwise indexOf gives -1 and the increment throws.
        skipCounts[skipReasons.indexOf(reason)]++
    }

    fun classify(
        zone: DriveMode, cum: Long,
        hasGps: Boolean, hasNetwork: Boolean, now: Long
    ): FixSource? {
        lastReason = null
        jumped = false
        val i = zone.ordinal
        val behind = lastCumByZone[i]
        // With behind = 500, a cum of 500 gives "dup" and 480 gives "back"; the zone anchor still
        // moves to cum even though the fix is rejected.
        val segDup = behind > 0L && cum <= behind
        val segReason = if (segDup) (if (cum == behind) "dup" else "back") else null
        if (segReason != null) {
            prevAnchor = behind
            lastCumByZone[i] = cum
            countSkip(segReason)
            return null
        }
        lastCumByZone[i] = cum

        val src = when (zone) {
            DriveMode.GPS -> { lastGpsTime = now; FixSource.GPS }
            DriveMode.FUSED -> {
                val since = if (lastGpsTime == Long.MIN_VALUE) -1L else now - lastGpsTime
                // A FUSED fix is skipped within 0..3000 of the last GPS time; when both hasGps and
                // hasNetwork are false, the window widens to 8000 and the reason becomes
                // "netskip".
                if (since in 0..3000) { countSkip("skip"); return null }
                val netOnly = !hasGps && !hasNetwork
                if (netOnly && since in 0..8000) { countSkip("netskip"); return null }
                if (netOnly) FixSource.NET else FixSource.FUSED
            }
            DriveMode.SIM -> FixSource.SIM
        }

        // A fix from a different zone that is not ahead of the last accepted one
        val prev = lastZone
        // This check compares only against lastCum, which holds the last accepted fix from any
        // zone, and only when the zone has changed.
        if (prev != null && prev != zone) {
            val behind = lastCum
            val dup = behind > 0L && cum <= behind
            val reason = if (dup) (if (cum == behind) "dup" else "back") else null
            if (reason != null) {
                // A backward or equal fix within 3000 of the last accepted time is skipped as
                // "xdup" or "xback"; a later one is accepted, sets jumped and counts a reanchor.
                if (now - lastTime <= 3000L) {
                    prevAnchor = behind
                    countSkip("x$reason")
                    return null
                }
                prevAnchor = behind
                jumped = true
                reanchors++
            }
        }
        // Only accepted fixes reach this point, so lastCum, lastTime and lastZone always describe
        // an accepted fix.
        lastCum = cum
        lastTime = now
        lastZone = zone
        countsBySource[src.ordinal]++
        return src
    }

    companion object {
        val skipReasons = arrayOf("dup", "back", "xdup", "xback", "skip", "netskip")
    }
}
