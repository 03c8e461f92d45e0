/*
 * Renders one lazy-list item by kind, casting the untyped list element and state to what each
 * branch needs. Kind 0 draws a filter link from a (label, key) pair and a MutableState<String>
 * filter. Kind 1 draws a release-notes timeline entry coloured by AppColors. Any other kind draws
 * a Special with an open-station callback. Callbacks are wrapped in LambdaWrapper and remembered,
 * so they keep their identity across recompositions. If data or state does not match kind, the
 * casts throw ClassCastException.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import it.arriva.pilot.data.Special
import app.theme.AppColors
import h3.k
import theme.BodyTextStyle
import theme.TitleTextStyle
import java.util.Locale

class SpecialItemsLambda(
    val data: List<*>,
    val state: Any,
    val kind: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                // The caller must pass a MutableState<String> as state when kind is 0.
                val filter = state as MutableState<String>
                val pair = data[index] as Pair<*, *>
                val label = pair.first as String
                val key = pair.second as String
                // An empty key is selected only when the filter is blank. Otherwise the trimmed
                // filter must start with the key, so filter " A1 nord" selects key "A1", and key
                // "A1" would also match "A12".
                val selected = if (key.isEmpty()) filter.value.isBlank() else filter.value.trim().startsWith(key)
                showLabeledLink(
                    label,
                    selected,
                    remember(filter, key) { LambdaWrapper(0, key, filter) },
                )
            }
            1 -> {
                val colors = state as AppColors
                // Kind 1 expects ReleaseInfo elements and AppColors as state.
                val release = data[index] as ReleaseInfo
                // Timeline entry: dot and vertical line on the left, version and notes on the right.
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min)
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(TimelineDotColor)
                        )
                        // fillMaxHeight works here because the Row is sized to IntrinsicSize.Min,
                        // so the line stretches to the height of the text column beside it.
                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .fillMaxHeight()
                                .background(colors.divider)
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // The bottom padding lies inside the row, so the vertical line also runs
                    // through this 20 dp gap toward the next entry.
                    Column(
                        modifier = Modifier.padding(bottom = 20.dp)
                    ) {
                        Text(
                            text = "VERSIONE ".plus(release.name),
                            style = TitleTextStyle,
                            color = colors.titleText
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // Each note line may start with a prefix found by RoadInfoParser, which is
                        // re-cased and styled separately from the rest of the line.
                        release.items.forEach { line ->
                            val prefix = RoadInfoParser.find(line)?.value
                            // A prefix with fewer than two letters, such as "A1" with one, leaves
                            // the line as plain text.
                            val annotated = if (prefix == null || prefix.count { it.isLetter() } < 2) {
                                AnnotatedString(line)
                            } else {
                                val locale = Locale.ITALIAN
                                // Known city names are mapped, other words are lowercased and only the first is capitalised.
                                val words = prefix.split(' ').filter { it.isNotEmpty() }.mapIndexed { i, word ->
                                    val core = word.trim('«', '»')
                                    // The lookup uses the word stripped of « and », and the
                                    // replacement keeps those marks around the mapped name.
                                    val city = CityNames[core]
                                    if (city != null) {
                                        word.replace(core, city)
                                    } else {
                                        // Italian locale casing, so "USCITA CHIUSA" becomes
                                        // "Uscita chiusa", with only the first word capitalised.
                                        val lower = word.lowercase(locale)
                                        if (i == 0) lower.replaceFirstChar { it.titlecase(locale) } else lower
                                    }
                                }
                                buildAnnotatedString {
                                    pushStyle(SpanStyle(fontWeight = FontWeight.k))
                                    // The split dropped empty pieces, so runs of spaces in the
                                    // prefix collapse to single spaces here.
                                    append(words.joinToString(" "))
                                    pop()
                                    // The rest of the line, from index prefix.length on, is
                                    // appended with the default style.
                                    append(line.substring(prefix.length))
                                }
                            }
                            Text(
                                text = annotated,
                                modifier = Modifier.padding(bottom = 8.dp),
                                color = colors.primaryText,
                                style = BodyTextStyle
                            )
                        }
                    }
                }
            }
            else -> {
                // For any other kind, state is the callback that opens a Special.
                val onOpen = state as (Special) -> Unit
                val special = data[index] as Special
                Box {
                    // Keyed on both callback and item, so the wrapper is rebuilt only when either
                    // changes.
                    SpecialItem(
                        special = special,
                        onOpenStation = remember(onOpen, special) { LambdaWrapper(1, onOpen, special) }
                    )
                }
            }
        }
    }

}
