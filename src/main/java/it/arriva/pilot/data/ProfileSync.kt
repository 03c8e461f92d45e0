package it.arriva.pilot.data

import it.arriva.pilot.data.ProfileRules.Act

// Esecuzione pura, via porta: decide con ProfileRules, emette effetti
// attraverso la ProfilePort.
object ProfileSync {
    data class Outcome(val act: Act, val matricola: String? = null, val acked: Boolean = false)

    // Emette al massimo: applied/handled sulla porta, poi il log
    // profile-applied/skipped, poi l'ack del pid (REACK: solo l'ack, con il
    // come già registrato o "applied").
    suspend fun pass(port: ProfilePort): Outcome {
        val localm = port.matricola()
        /**
         * A blank local matricola ends the pass before pending is read.
         */
        if (localm.isBlank()) return Outcome(Act.NONE)
        val pe = port.pending() ?: return Outcome(Act.NONE)
        val done = ProfileRules.parseDone(port.done())
        val rendered = port.editedAt()

        val act = ProfileRules.decide(pe, localm, rendered, done)
        if (act == Act.NONE) return Outcome(Act.NONE)
        if (act == Act.REACK) {
            // Only re-acks, reusing the how recorded in done, or "applied" when done is null;
            // nothing is applied or logged.
            return Outcome(act, acked = port.ack(pe.pid, done?.second ?: "applied"))
        }
        /**
         * An act with no how emits nothing and reports NONE.
         */
        val how = ProfileRules.how(act) ?: return Outcome(Act.NONE)
        if (act == Act.APPLY) {
            port.applied(pe.matricola, pe.pid, how)
        } else {
            port.handled(pe.pid, how)
        }
        port.log(if (act == Act.APPLY || act == Act.SAME) "profile-applied" else "profile-skipped",
            mapOf("pid" to pe.pid, "from" to localm, "to" to pe.matricola, "how" to how))
        /**
         * SAME logs as applied but returns no matricola; only APPLY changes it.
         */
        val newmat = if (act == Act.APPLY) pe.matricola else null
        return Outcome(act, newmat, acked = port.ack(pe.pid, how))
    }
}
