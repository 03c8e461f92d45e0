/*
 * Emits six single-line Text children in a fixed order that SignTextLayout pairs into rows: speed
 * with unit or limit, the big value with the type label, then the note with the unit name.
 * Changing the order or count changes which texts share a row and which ink offset each row gets.
 */
package app.map

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import app.ui.BareKind

/** Testi del cartello velocità, una riga ciascuno. */
@Composable
internal fun SpeedSignLabelTask(
    label: String?,
    bare: BareKind,
    speed: String,
    unit: String,
    highLimit: Boolean,
    limitKmh: Int?,
    note: String,
    type: String,
    windowWeather: String,
) {
    // Only a label containing PART is shown, recased so that, for example, PARTIAL becomes Partial
    // in bold accent.
    val part = label?.takeIf { it.contains("PART") }
    val typeLabel = buildAnnotatedString {
        if (part != null) {
            withStyle(SpanStyle(color = SignTokens.accent, fontWeight = FontWeight.Bold)) {
                append(part.lowercase().replaceFirstChar { it.uppercase() })
            }
        }
        // The separator appears only when both part and type are present.
        if (part != null && type.isNotBlank()) append(" · ")
        append(type)
    }
    val hasBare = bare != BareKind.NONE
    val hasLimit = highLimit && limitKmh != null
    Text(
        text = speed,
        color = SignTokens.ink,
        softWrap = false,
        maxLines = 1,
        style = SpeedSignUi.speedStyle,
    )
    // With highLimit set and a known limit it reads, for example, limite 90 in the alert colour;
    // otherwise it reads km/h.
    Text(
        text = if (hasLimit) "limite $limitKmh" else "km/h",
        color = if (hasLimit) SignTokens.alert else SignTokens.muted,
        softWrap = false,
        maxLines = 1,
        style = SpeedSignUi.unitStyle,
    )
    Text(
        text = windowWeather,
        color = SignTokens.ink,
        softWrap = false,
        maxLines = 1,
        style = SpeedSignUi.limitStyle,
    )
    Text(
        text = typeLabel,
        color = SignTokens.muted,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        style = SpeedSignUi.unitStyle,
    )
    // The note is hidden from accessibility services.
    Text(
        text = note,
        modifier = Modifier.clearAndSetSemantics { },
        color = SignTokens.ink,
        softWrap = false,
        maxLines = 1,
        style = SpeedSignUi.limitStyle,
    )
    // The unit name shows only when bare is not NONE; otherwise an empty Text still fills the
    // row's second slot.
    Text(
        text = if (hasBare) unit.lowercase().replaceFirstChar { it.uppercase() } else "",
        color = SignTokens.muted,
        softWrap = false,
        maxLines = 1,
        style = SpeedSignUi.unitStyle,
    )
}
