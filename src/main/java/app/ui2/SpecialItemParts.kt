package app.ui2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.TextStyles
import it.arriva.pilot.data.Special

/*
 * The pieces SpecialItemsLambda draws its items with: the news timeline's dot and the reading of
 * a note's capitalised head, and a special run's card.
 */

/** The dot of each release on the news timeline: the brand's accent. */
val TimelineDotColor: Color = Tokens.Accent

/**
 * A note's head in capitals, the words before its text ("ANTEPRIMA DELLA CORSA" of
 * "ANTEPRIMA DELLA CORSA: scheda nuova …"): words of capitals, digits, apostrophes and guillemets,
 * one space apart, each ending where no letter follows.
 */
val RoadInfoParser = Regex("^[\\p{Lu}0-9«»’']+(?!\\p{L})(?: [\\p{Lu}0-9«»’']+(?!\\p{L}))*")

/** The towns the notes name in their heads, as they are written. */
val CityNames: Map<String, String> = mapOf("BRESCIA" to "Brescia", "PRALBOINO" to "Pralboino")

/**
 * A special run as a white card: departure and line, description, title, where it boards and
 * alights; a tap runs [onOpenStation] (it opens the run).
 */
@Composable
fun SpecialItem(special: Special, onOpenStation: () -> Unit) {
    runCard(onOpenStation) {
        Text(text = "${special.depTime} \u00b7 ${special.lineName.ifBlank { special.ref }}", style = TextStyles.titleMedium, color = Tokens.Primary)
        if (special.desc.isNotBlank()) Text(text = special.desc, style = TextStyles.bodySmall, color = Tokens.Primary)
        if (special.title.isNotBlank()) Text(text = special.title, style = TextStyles.bodySmall, color = Tokens.Muted)
        if (special.board.isNotBlank() || special.alight.isNotBlank()) {
            Text(text = "${special.board} \u2192 ${special.alight}", style = TextStyles.bodySmall, color = Tokens.Muted)
        }
    }
}
