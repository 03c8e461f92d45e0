package app.guidance

/** Tipo di completamento del passo corrente: "end", "pole" oppure null. */
object StopTerminal {

    fun terminalKind(index: Int, stopCum: DoubleArray, along: Double,
        total: Double, lateral: Double): String? {
        val lastStep = stopCum.size - 1
        // Outside the last step, or with lateral below min(300, total/2), there is no terminal;
        // e.g. total 400 m gives a 200 m threshold.
        if (index < lastStep || lateral < minOf(300.0, total * 0.5)) return null

        // Meno di 60 m alla fine.
        if (total - along < 60.0) return "end"

        // Ultima fermata valida, raggiunta entro 30 m.
        if (stopCum.size >= 2) {
            val lastCum = stopCum[lastStep]
            // Pole needs a last cumulative that is non-negative, strictly increasing and within
            // 300 m of total.
            if (lastCum < 0.0 || lastCum <= stopCum[stopCum.size - 2]
                || lastCum < total - 300.0) return null
            if (along >= lastCum - 30.0) return "pole"
        }
        return null
    }
}
