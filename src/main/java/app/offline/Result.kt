/*
 * Outcome of one step: success flag, byte count, wait and error text.
 */
package app.offline

data class Result(
    val ok: Boolean,
    val bytes: Long = 0,
    val wait: String = "",
    val err: String = "",
)
