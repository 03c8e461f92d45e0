package app.guidance

/**
 * The end card of a run ([EndCardUi]) under the names the end-of-run summary reads it by: the
 * line, the score, the harsh brakings and corners (wording and count) and the punctuality.
 */
class RideSummary(private val card: EndCardUi) {
    val line: String get() = card.sigla
    val score: Int get() = card.score
    val harshBraking: String get() = card.brakes
    val harshBrakingCount: Int get() = card.harshBrakes
    val harshCorners: String get() = card.corners
    val harshCornersCount: Int get() = card.harshCorners
    val punctuality: String get() = card.punctuality
}
