package it.arriva.pilot.data

/** Road report vocabulary and pure logic, plus the queue policy: how many to keep and how long they stay alive. */
object RoadReports {
    /** Never more than this many reports in the queue. */
    const val MAX_QUEUE = 50

    /** 6h window: older reports are dropped. */
    const val MAX_AGE_MS = 6 * 3600 * 1000L

    /** Accepted kinds: reports of any other kind are dropped on decode. */
    val KINDS = listOf("closed", "works", "flood", "crash", "lane")

    /**
     * Unknown kinds are shown as their raw string.
     */
    fun label(kind: String): String = when (kind) {
        "closed" -> "Strada chiusa"
        "flood" -> "Allagata"
        "works" -> "Lavori"
        "crash" -> "Incidente"
        "lane" -> "Corsia chiusa"
        "stop" -> "Fermata spostata"
        else -> kind
    }

    /** Hand-built JSON request body; blank ref and note are left out. */
    fun body(r: RoadReport): String {
        val sb = StringBuilder("{\"kind\":\"")
        sb.append(r.kind)
        sb.append("\",\"lat\":")
        sb.append(r.lat)
        sb.append(",\"lng\":")
        sb.append(r.lng)
        // Only null leaves heading out; a heading of 0 is still sent.
        r.heading?.let {
            sb.append(",\"heading\":")
            sb.append(it)
        }
        r.ref?.takeIf { it.isNotBlank() }?.let {
            // Quotes are stripped, not escaped, so the value cannot close the JSON string; it goes
            // out under both "ref" and "line".
            val line = it.replace("\"", "")
            sb.append(",\"ref\":\"")
            sb.append(line)
            sb.append("\",\"line\":\"")
            sb.append(line)
            sb.append("\"")
        }
        r.note?.takeIf { it.isNotBlank() }?.let {
            sb.append(",\"note\":\"")
            // Backslashes must be escaped before quotes; reversed, the backslash added before each
            // quote would itself be doubled.
            sb.append(it.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace(Regex("[\\u0000-\\u001f]")) { m -> "\\u%04x".format(m.value[0].code) })
            sb.append("\"")
        }
        // Quotes are stripped from id as well; ts is a bare number.
        return sb.append(",\"id\":\"").append(r.id.replace("\"", "")).append("\",\"ts\":")
            .append(r.ts).append("}").toString()
    }

    fun encode(r: RoadReport): String = appJson.encodeToString(RoadReport.serializer(), r)

    /**
     * Null for unparsable lines, kinds not in KINDS, or a lat of exactly 0.0.
     */
    fun decode(line: String): RoadReport? =
        runCatching { appJson.decodeFromString(RoadReport.serializer(), line) }.getOrNull()
            // Unknown kinds and reports without a position are dropped
            ?.takeIf { it.kind in KINDS && it.lat != 0.0 }

    /**
     * Whether a failed send keeps the report queued: never after a 2xx, always on 408/429,
     * and on anything outside the 4xx range.
     */
    fun keep(httpStatus: Int): Boolean =
        if (httpStatus in 200..299) false
        else httpStatus == 408 || httpStatus == 429 || httpStatus !in 400..499

    /** Whether to stop draining the queue after this status (no network, throttled, unavailable). */
    fun stopAfter(httpStatus: Int): Boolean =
        httpStatus == 0 || httpStatus == 429 || httpStatus == 503

    /** Confirmation text: sent now, or saved to be sent when the network is back. */
    fun toast(sentNow: Boolean): String =
        if (sentNow) "Segnalazione inviata" else "Segnalazione salvata: la invio appena c'è rete"

    /** Drop expired and exceeding ones (keeps the most recent). */
    fun prune(list: List<RoadReport>, now: Long): List<RoadReport> =
        list.filter { now - it.ts in 0..MAX_AGE_MS }.takeLast(MAX_QUEUE)
}
