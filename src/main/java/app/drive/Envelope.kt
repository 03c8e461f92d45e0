/*
 * Holds a message's addressing and text, plus session, job and active state set after
 * construction.
 */
package app.drive

import app.guidance.Destination
import app.guidance.NavSnapshot
import app.guidance.Timestamps

internal class Envelope(
    val to: String,
    val from: String?,
    val dest: String,
    val text: String?,
    val config: Destination?,
) {
    var session: NavSnapshot? = null
    var job: u9.t1_2? = null
    var active = false
    /**
     * Both timestamps start at -1 rather than zero.
     */
    val timestamps = Timestamps().also {
        it.first = -1L
        it.last = -1L
    }
}
