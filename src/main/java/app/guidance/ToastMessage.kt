/*
 * Holds a toast's kind, text, icon, sequence and untilMs; priority defaults to 1.
 */
package app.guidance

data class Toast(
    val kind: String,
    val text: String,
    val prio: Int = 1,
    val untilMs: Long,
    val icon: String,
    val seq: Long,
)
