/*
 * A trip section with an sid, a header, its mutable item list and a deferred value.
 */
package app.nav

class TripSection(
        override val sid: String, override val header: String,
        val items: ArrayList<Any>, val deferred: u9.q_2) : EstimateSizeContinuation
