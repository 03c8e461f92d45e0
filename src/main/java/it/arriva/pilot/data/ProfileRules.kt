package it.arriva.pilot.data

import java.io.IOException

/**
 * The profile adoption rules.
 *
 * Everything here is pure data → data: no Android types, no clock, no storage. The time is passed
 * in as a parameter.
 */
object ProfileRules {

    const val MATR_MAX = 4
    const val PIN_MIN = 1
    const val PIN_MAX = 4

    /** The answers recorded for a claim, see [how]. */
    const val HOW_APPLIED = "applied"
    const val HOW_TYPED = "typed"
    const val HOW_BAD = "bad"
    const val HOW_SAME = "same"

    /** A matricola is 1 to [MATR_MAX] digits. */
    fun validMatricola(m: String): Boolean = m.all { it in '0'..'9' } && m.length in 1..MATR_MAX

    /** A pid is 4 to 40 letters, digits, '_' or '-'. */
    fun validPid(pid: String): Boolean =
        pid.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' || it == '_' || it == '-' } &&
            pid.length in 4..40

    fun validPin(p: String): Boolean = p.all { it in '0'..'9' } && p.length in PIN_MIN..PIN_MAX

    /** The answer recorded for an act; null for acts that are not answered. */
    fun how(a: Act): String? = when (a) {
        Act.APPLY -> HOW_APPLIED
        Act.SAME -> HOW_SAME
        Act.TYPED -> HOW_TYPED
        Act.BAD -> HOW_BAD
        else -> null
    }

    sealed class Check {
        /** Same matricola as the current one and no PIN given. */
        object Unchanged : Check()
        /** The PIN is not [PIN_MIN] to [PIN_MAX] digits. */
        object BadPin : Check()
        /** The matricola is not valid. */
        object BadMatricola : Check()
        /** [pin] is null when no PIN was given. */
        data class Save(val matricola: String, val pin: String?) : Check()
    }

    /** What to do about one observed claim. */
    enum class Act { NONE, APPLY, SAME, TYPED, BAD, REACK }

    /** The digits of [v], capped at [max]. */
    @Throws(IOException::class)
    fun digits(v: String, max: Int): String =
        v.filter { it in '0'..'9' }.take(max)

    /** The done marker `pid|how`, read back by [parseDone]. */
    fun formatDone(pid: String, how: String): String = "$pid|$how"

    /** Splits a done marker into pid and answer; null when it is absent or malformed. */
    fun parseDone(s: String?): Pair<String, String>? {
        val i = s?.indexOf('|') ?: -1
        // A leading or trailing '|' is rejected so that both parts are non-empty. Only the first
        // '|' splits, so "ab|c|d" gives ("ab", "c|d").
        if (s == null || i <= 0 || i == s.lastIndex) return null
        return Pair(s.substring(0, i), s.substring(i + 1))
    }

    /** Trim and validate a typed matricola and PIN against the [current] matricola. */
    fun check(matricola: String, pin: String, current: String): Check {
        val m = matricola.trim()
        if (!validMatricola(m)) return Check.BadMatricola
        val p = pin.trim()
        // An empty PIN after trimming means none was given. Only a non-empty PIN must pass
        // validPin.
        if (p.isNotEmpty() && !validPin(p)) return Check.BadPin
        // Both values are compared after trimming, so " 12 " typed against a current "12" with no
        // PIN is Unchanged.
        if (m == current && p.isEmpty()) return Check.Unchanged
        return Check.Save(m, p.ifEmpty { null })
    }

    /**
     * Decide what to do about [pending], given the current matricola [cur], the time [now] and the
     * parsed done marker [draft].
     *
     * A claim already answered carries its pid in the marker, so that branch returns before the
     * time, the shape or the equality tests. A [now] later than the claim's `at` means the typed
     * value wins.
     */
    fun decide(pending: ProfilePending?, cur: String, now: Long, draft: Pair<String, String>?): Act = when {
        pending == null -> Act.NONE
        // Only the pid is compared. The recorded answer in draft.second does not affect the
        // result.
        draft != null && draft.first == pending.pid -> Act.REACK
        !validMatricola(pending.matricola) -> Act.BAD
        // When there is no current matricola, a well-formed claim is neither applied nor answered.
        cur.isBlank() -> Act.NONE
        // The test is strictly later, so a now equal to at falls through to the matricola
        // comparison.
        now > pending.at -> Act.TYPED
        pending.matricola == cur -> Act.SAME
        else -> Act.APPLY
    }
}
