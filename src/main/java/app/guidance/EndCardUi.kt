package app.guidance

/** End-of-trip card: sigla, score, brake/corner/punctuality wording and harsh counts. */
data class EndCardUi(
    val sigla: String,
    val score: Int,
    val brakes: String,
    val corners: String,
    val punctuality: String,
    val harshBrakes: Int,
    val harshCorners: Int,
)
