/*
 * Bundles a deadhead's kind, two label strings and an optional arrival text.
 */
package app.guidance

data class Deadhead(
    val kind: DeadheadKind,
    val label: String,
    val apprLabel: String,
    val arrival: String?,
) {
    companion object
}
