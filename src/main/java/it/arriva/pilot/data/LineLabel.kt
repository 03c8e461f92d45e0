package it.arriva.pilot.data

/** Line code → the short line label shown. */
object LineLabel {
    // `LN301I` → `LN301`; the normalized code where no rule fires.
    private val SUFFIXED  = Regex("^(LN|LS|RL)(\\d{3})[A-Z]$")
    // `S201E` → `RL201`.
    private val RLINK  = Regex("^S(2\\d\\d)[A-Z]?$")

    fun show(code: String): String {
        val c = r9.m_2.s1(r9.m_2.p1(code).toString(), '-')
        // Both groups are mandatory in the pattern, so a match never yields a null group here.
        SUFFIXED.matchEntire(c)?.let { return "${it.groups[1]?.value}${it.groups[2]?.value}" }
        RLINK.matchEntire(c)?.let { return "RL${it.groups[1]?.value}" }
        return c
    }
}
