package app.guidance

/** Dati per la UI della manovra corrente e di quella successiva. */
data class StopCard(
    val stopId: Int,
    /** true su un passo in bus. */
    val bus: Boolean,
    /** Glifo della manovra corrente. */
    val glyph: Glyph,
    val layout: RoadblockLayout?,
    val eyebrow: String,
    /** Etichetta della manovra corrente. */
    val label: String,
    /** Via della manovra corrente. */
    val street: String,
    /** Distanza alla manovra corrente (m). */
    val distM: Double,
    /** Distanza formattata. */
    val distTxt: String,
    val inRing: Boolean,
    val progressDeg: Float,
    /** Glifo del passo successivo, null se assente. */
    val then: Glyph?,
    /** Etichetta del passo successivo. */
    val thenLabel: String,
    /** Via del passo successivo. */
    val thenStreet: String,
    val kind: String,
    /** Numero dell'uscita. */
    val exit: Int,
    val src: String,
    val score: Double,
    val optionalScore: Double?,
    val ambiguous: Boolean,
) {
    /**
     * The log text uses the tag MnvUi and the short keys s, s1 and amb, not the property names, so
     * log parsing must match these.
     */
    override fun toString(): String =
        "MnvUi(id=$stopId, bus=$bus, glyph=$glyph, layout=$layout, eyebrow=$eyebrow, label=$label, " +
            "street=$street, distM=$distM, distTxt=$distTxt, inRing=$inRing, progressDeg=$progressDeg, " +
            "then=$then, thenLabel=$thenLabel, thenStreet=$thenStreet, kind=$kind, exit=$exit, src=$src, " +
            "s=$score, s1=$optionalScore, amb=$ambiguous)"
}
