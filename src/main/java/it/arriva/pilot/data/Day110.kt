/*
 * Builds a one-day summary from an ordered list of TurnoRun entries and turns its parts into short
 * Italian labels. `of` first places every departure and arrival on one running minute timeline
 * through `ofAbs`, which shares an offset and a previous-time holder so that times after midnight
 * keep counting upward. It then sums km and driving time, splits the gaps between consecutive runs
 * into pauses and short stops, and widens the day by 15 minutes before and 10 after. The
 * formatting functions read only the resulting Summary, and Motion supplies easing curves keyed by
 * elapsed time and item index.
 */
package it.arriva.pilot.data

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import java.time.LocalDate

/** Riepilogo della giornata dai turni del giorno. */
object Day110 {
    data class Pause(val from: String, val to: String, val min: Int, val place: String,
                     val afterTransfer: Boolean, val afterSigla: String)

    data class Summary(
        val km: Int?, val lineKm: Double, val emptyKm: Double, val driveMin: Int, val rows: Int,
        val transfers: Int, val startMin: Int?, val endMin: Int?,
        val pauses: List<Pause>, val pauseMin: Int, val stops: Int, val stopMin: Int, val stopMax: Int,
    ) {
        /**
         * Total span in minutes, clamped at 0, and 0 when either end is unknown.
         */
        val spanMin get() = if (startMin != null && endMin != null) maxOf(0, endMin - startMin) else 0

        companion object
    }

    /**
     * Adds whole days to the shared offset while the time would fall more than 12 hours before the
     * previous one, e.g. prev 1410 (23:30) and "00:20": 20 < 690, so offset becomes 1440 and the
     * result is 1460. The offset persists, so later times stay on the next day; a null from
     * TurnoDay.minOfDay leaves prev untouched.
     */
    private fun ofAbs(prev: Ref.ObjectRef<Int?>, offset: Ref.IntRef, t: String?): Int? {
        val m = TurnoDay.minOfDay(t) ?: return null
        val p = prev.element
        if (p != null) while (m + offset.element < p - 12 * 60) offset.element += 24 * 60
        return (m + offset.element).also { prev.element = it }
    }

    fun of(runs: List<TurnoRun>): Summary? {
        if (runs.isEmpty()) return null
        val offset = Ref.IntRef()
        val prev = Ref.ObjectRef<Int?>()
        val dep = arrayOfNulls<Int>(runs.size)
        val arr = arrayOfNulls<Int>(runs.size)
        // Partenza e arrivo di ogni corsa in ordine, così gli orari dopo mezzanotte proseguono il giorno.
        for ((i, r) in runs.withIndex()) {
            dep[i] = ofAbs(prev, offset, r.dep)
            arr[i] = ofAbs(prev, offset, r.arr)
        }
        var kmTot = 0.0; var empty = 0.0; var any = false; var dur = 0
        for ((i, r) in runs.withIndex()) {
            // Only finite positive km count; `any` records whether at least one run had km, so a
            // day without any yields null km rather than 0.
            r.km?.takeIf { it.isFinite() && it > 0 }?.let { k ->
                kmTot += k; if (isTransfer(r)) empty += k; any = true
            }
            val d = dep[i]; val a = arr[i]
            // Driving time sums only runs whose arrival is strictly after departure.
            if (d != null && a != null && a > d) dur += a - d
        }
        val km = if (any) kmTot.roundToInt() else null
        // Empty km is rounded to one decimal and capped at the rounded total, e.g. 12.6 → 13 total
        // and 3.44 → 3.4 empty, giving 9.6 in line.
        val emptyKm = ((empty * 10).roundToInt() / 10.0).coerceAtMost(km?.toDouble() ?: 0.0)
        val line = ((km ?: 0) - emptyKm).let { if (it < 0) 0.0 else it }
        val pauses = mutableListOf<Pause>(); var pMin = 0; var sC = 0; var sMin = Int.MAX_VALUE; var sMax = 0
        for (i in 1 until runs.size) {
            val a = arr[i - 1] ?: continue; val b = dep[i] ?: continue
            // Overlapping or touching runs produce no pause or stop.
            val g = b - a; if (g <= 0) continue
            // A gap of 30 minutes or more is a pause placed at the previous run's destination;
            // shorter gaps only update the stop count, minimum and maximum.
            if (g >= 30) {
                val sig = runs[i - 1]
                pauses += Pause(clock(a), clock(b), g, sig.to.trim(), isTransfer(sig), TurnoDay.runName(sig))
                pMin += g
            } else { sC++; if (g < sMin) sMin = g; if (g > sMax) sMax = g }
        }
        // The day starts at the first known departure, or at the first known arrival if no
        // departure is known.
        val first = dep.firstNotNullOfOrNull { it } ?: arr.firstNotNullOfOrNull { it }
        val lastArr = arr.lastOrNull { it != null }
        val lastDep = dep.lastOrNull { it != null }
        // The day ends at the later of the last known arrival and the last known departure.
        val last = if (lastArr == null) lastDep else if (lastDep != null) maxOf(lastArr, lastDep) else lastArr
        val trans = runs.count { isTransfer(it) }
        // The stop minimum is reported as 0 when there are no stops, replacing the Int.MAX_VALUE
        // start value.
        return Summary(km, line, emptyKm, dur, runs.size, trans, first?.minus(15), last?.plus(10),
            pauses, pMin, sC, if (sC == 0) 0 else sMin, sMax)
    }

    fun clock(min: Int): String {
        // Wraps any minute count into 0–1439, e.g. 1460 → "00:20" and -30 → "23:30".
        val m = ((min % 1440) + 1440) % 1440
        return "${pad(m / 60)}:${pad(m % 60)}"
    }
    private fun pad(n: Int) = if (n < 10) "0$n" else "$n"

    fun hm(minutes: Int): String {
        // Negative input shows as zero; 135 → "2 h 15".
        val m = if (minutes < 0) 0 else minutes
        return "${m / 60} h ${pad(m % 60)}"
    }

    fun hm2(minutes: Int): String {
        val m = if (minutes < 0) 0 else minutes
        return "${m / 60}h${pad(m % 60)}"
    }

    /**
     * Rounds to one decimal and uses a comma, e.g. 9.64 → 96 → "9,6".
     */
    fun kmIt(km: Double): String { val r = (km * 10).roundToInt(); return "${r / 10},${r % 10}" }

    /** Numero di corse e di trasferimenti. */
    fun driveSub(s: Summary): String {
        val corse = if (s.rows == 1) "1 corsa" else "${s.rows} corse"
        val trasf = when (s.transfers) { 0 -> ""; 1 -> ", 1 trasferimento"; else -> ", ${s.transfers} trasferimenti" }
        return "$corse$trasf"
    }

    fun kmSub(s: Summary): String {
        if (s.km == null) return "km non indicati"
        // The empty-km part appears only when that figure is positive.
        return if (s.emptyKm <= 0) "${kmIt(s.lineKm)} in linea" else "${kmIt(s.lineKm)} in linea · ${kmIt(s.emptyKm)} a vuoto"
    }

    fun pauseSub(s: Summary): String {
        val p = if (s.pauses.isEmpty()) "" else if (s.pauses.size == 1) "1 pausa" else "${s.pauses.size} pause"
        // A range is shown only when the shortest and longest stops differ.
        val st = when {
            s.stops == 0 -> ""
            s.stops == 1 -> "1 sosta di ${s.stopMin}′"
            s.stopMin == s.stopMax -> "${s.stops} soste di ${s.stopMin}′"
            else -> "${s.stops} soste da ${s.stopMin} a ${s.stopMax}′"
        }
        val line = listOf(p, st).filter { it.isNotEmpty() }.joinToString(" · ")
        return if (line.isEmpty()) "nessuna pausa" else line
    }

    /**
     * Km are left out when unknown, and the time range is left out when either end is missing.
     */
    fun spoken(s: Summary): String {
        val p = listOfNotNull(
            s.km?.let { "$it chilometri" },
            "${hm(s.driveMin)} di guida",
            if (s.startMin != null && s.endMin != null) "dalle ${clock(s.startMin)} alle ${clock(s.endMin)}" else null,
            if (s.pauses.isNotEmpty()) "pause ${hm(s.pauseMin)}" else null,
        )
        return "La tua giornata: " + p.joinToString(", ")
    }

    fun pausePlace(p: Pause, place: String = p.place): String {
        // A transfer takes precedence over the run name as context.
        val ctx = when {
            p.afterTransfer -> "dopo il trasferimento"
            p.afterSigla.isNotBlank() -> "dopo la ${p.afterSigla}"
            else -> ""
        }
        // Places beginning with "Bs" are shown as "Brescia"; empty parts are dropped before
        // joining with a middle dot.
        return listOf(place.trim().let { if (it.startsWith("Bs") || it.startsWith("Bs.")) "Brescia" else it }, ctx).filter { it.isNotEmpty() }.joinToString(" · ")
    }

    fun dateLabel(dateIso: String): String {
        // An unparseable date gives an empty string; DayOfWeek values start at 1 for Monday,
        // matching the DAYS order.
        val d = runCatching { LocalDate.parse(dateIso.trim()) }.getOrNull() ?: return ""
        return "${DAYS[d.dayOfWeek.value - 1]} ${d.dayOfMonth} ${MONTHS[d.monthValue - 1]}"
    }
    private val DAYS = arrayOf("lunedì","martedì","mercoledì","giovedì","venerdì","sabato","domenica")
    private val MONTHS = arrayOf("gennaio","febbraio","marzo","aprile","maggio","giugno","luglio","agosto","settembre","ottobre","novembre","dicembre")

    const val BEFORE_MIN = 15; const val AFTER_MIN = 10; const val PAUSE_MIN = 30
    const val SPAN_TAIL = " in tutto"

    /** Curve di animazione. */
    object Motion {
        /**
         * Cubic ease-out, 0 at t=0 and 1 at t=1.
         */
        fun out(t: Float): Float = 1f - (1f - t).let { it * it * it }
        /** easeOutBack: supera il bersaglio e rientra → effetto "molla". */
        fun back(t: Float): Float { val k = 1.4f; val u = t - 1f; return 1f + 2.4f * u * u * u + k * u * u }
        /**
         * Clamps to 0..1 so each staggered curve holds before its start and after its end.
         */
        fun cl(v: Float): Float = if (v < 0f) 0f else if (v > 1f) 1f else v
        /** Ingresso una tantum: ritardo per indice, poi uscita morbida. */
        fun tile(t: Float, i: Int) = cl((t - 0.10f - i * 0.12f) / 0.7f)
        /**
         * Item i starts 0.12 later per index and lasts 0.9, eased.
         */
        fun line(t: Float, i: Int) = out(cl((t - 0.45f - i * 0.12f) / 0.9f))
        fun count(t: Float, i: Int) = out(cl((t - 0.3f - i * 0.12f) / 1.3f))
        fun fill(t: Float, i: Int) = out(cl((t - 1.0f - i * 0.18f) / 1.1f))
        fun row(t: Float, i: Int) = cl((t - 0.75f - i * 0.18f) / 0.7f)
        /** Tutto terminato (ritardo + durate) — da mostrare in modo statico. */
        fun settled(rowCount: Int): Float {
            // Takes the later end of the count and fill curves for the last row, with a floor of
            // 1.7099999, plus 0.05; e.g. 3 rows: 2.32 vs 2.46 → 2.51.
            val last = (rowCount - 1).coerceAtLeast(0)
            return maxOf(1.7099999f, maxOf((last + 4) * 0.12f + 0.3f + 1.3f, last * 0.18f + 1.0f + 1.1f)) + 0.05f
        }
        fun round(v: Float) = v.roundToInt()
        /** Pulsazione sinusoidale tra 0 e 8. */
        fun lengthGlow(t: Float, i: Int): Float =
            4f + kotlin.math.sin((t * 1.8f + i * 1.3f).toDouble()).toFloat() * 4f

        /**
         * Oscillates between 0 and 6, phase-shifted by the index.
         */
        fun iconGlow(t: Float, i: Int): Float =
            3f + kotlin.math.sin((t * 2.2f + i).toDouble()).toFloat() * 3f
    }
}
