/*
 * Provides the shared Jetpack Compose building blocks for these screens: labelled values,
 * selectable icon cards, a profile header, buttons, section headers, a run card, list screens with
 * a back-enabled top bar, route text and a bay badge, plus a date-to-label helper. The pieces are
 * stateless and take their data and click callbacks as parameters. driverProfileSection uses
 * infoRow, runRow uses routeText, and listScreen uses ScreenHeader. The only internal state is
 * routeText's remembered split flag. Several pieces turn dp into sp through LocalDensity, so their
 * text keeps a fixed physical size whatever font scale the user has set.
 */
package app.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.widget.RouteLabels
import app.stops.displayStopName
import app.theme.ColorTokens
import app.theme.IconSizes
import app.theme.Radii
import app.theme.TextStyles
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.isTransfer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

// ─── Design tokens ───────────────────────────────────────────────────────────

private val defaultStyle = TextStyles.emphasizedStyle.copy(fontWeight = FontWeight.Bold)

/**
 * Despite its name, this is only used as the minimum width of the departure-time column in runRow.
 */
private val rowHeight = 112.dp

/**
 * Background of the icon tile in an unselected pilotCard; a selected card uses white instead.
 */
private val accentColor = Color(0xFFEEF2F6)

/**
 * Tint of the icon in every pilotCard, whether or not it is selected.
 */
private val borderColor = Color(0xFF0C1F33)

// ─── Composable primitives ────────────────────────────────────────────────────

/**
 * Labelled value row: a label followed by a value, aligned on their first baseline.
 */
@Composable
internal fun infoRow(label: String, value: String) {
    // Both texts use alignByBaseline, so label and value share a baseline even when their font
    // sizes differ.
    Row {
        Text(
            text = label,
            modifier = Modifier.alignByBaseline(),
            color = Tokens.Label,
            maxLines = 1,
            style = defaultStyle,
        )
        Spacer(Modifier.width(8.dp))
        // The value shrinks from 26sp down to 18sp in 2sp steps until it fits on one line, because
        // softWrap is off. If it still does not fit at 18sp, it is clipped rather than wrapped.
        Text(
            text = value,
            modifier = Modifier.alignByBaseline(),
            color = Color.White,
            autoSize = TextAutoSize.StepBased(18.sp, 26.sp, 2.sp),
            softWrap = false,
            maxLines = 1,
            style = TextStyles.bodyLarge,
        )
    }
}

/**
 * A clickable card with an icon above a label; unselected cards are raised with a shadow.
 */
@Composable
internal fun pilotCard(
    icon: ImageVector,
    name: String,
    modifier: Modifier,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    // Only unselected cards get the shadow. The shadow is applied before clip, so it is drawn
    // outside the rounded shape instead of being cut away by it.
    val selectedModifier = if (isSelected) {
        Modifier
    } else {
        Modifier.shadow(
            3.dp,
            shape,
            ambientColor = Tokens.Primary.copy(alpha = 0.5f),
            spotColor = Tokens.Primary.copy(alpha = 0.6f),
        )
    }
    // clickable comes after clip, so the press ripple stays inside the rounded shape. The padding
    // is applied last, so the whole card, padding included, reacts to taps.
    Column(
        modifier = modifier
            .then(selectedModifier)
            .clip(shape)
            .background(if (isSelected) Tokens.Background else Color.White)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(top = 11.dp, bottom = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 43dp tile inverts with selection: white on a selected card and accentColor
        // otherwise. The card background swaps the opposite way.
        Box(
            modifier = Modifier
                .size(43.dp)
                .clip(RoundedCornerShape(13.5.dp))
                .background(if (isSelected) Color.White else accentColor),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has no contentDescription, so accessibility services read only the name
            // text below it.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(23.5.dp),
                tint = borderColor,
            )
        }
        Spacer(Modifier.height(7.dp))
        // The name is 90% of bodySmall's font size, stays on one line and ends in an ellipsis when
        // it is too wide for the card.
        Text(
            text = name,
            color = Tokens.Primary,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = TextStyles.bodySmall.copy(
                fontSize = TextStyles.bodySmall.fontSize * 0.9f,
                fontWeight = FontWeight.SemiBold,
            ),
        )
    }
}

/**
 * Header with the app logo and custom content, followed by the driver's
 * matricola and PIN (or the driver's name when no matricola is set).
 */
@Composable
internal fun driverProfileSection(
    matricola: String,
    pin: String,
    name: String,
    onEdit: (() -> Unit)?,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(Tokens.TopBarHeight)
                .padding(start = 20.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Converting 24dp to sp divides by the font scale, so the logo stays 24dp tall even
            // under large system text settings.
            val logoSize = with(LocalDensity.current) { 24.dp.toSp() }
            appLogo(logoSize, Modifier.semantics { heading() })
            // The weighted spacer pushes content() to the end of the top bar.
            Spacer(Modifier.weight(1f))
            content()
        }
        Spacer(Modifier.height(2.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The matricola/PIN block is clickable only when onEdit is non-null. Without it, the
            // block is plain text with no role or click label.
            val editModifier = if (onEdit != null) {
                Modifier.clickable(
                    onClickLabel = "Modifica matricola e PIN",
                    role = Role.Button,
                    onClick = onEdit,
                )
            } else {
                Modifier
            }
            // clip runs before the edit modifier, so the ripple takes the chip's rounded corners.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(Radii.Chip))
                    .then(editModifier),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A non-blank matricola shows the matricola and PIN pair split by a 1dp divider,
                // even if pin is blank. Otherwise the name is shown, or "Autista" when the name is
                // blank too.
                if (matricola.isNotBlank()) {
                    infoRow("MATRICOLA:", matricola)
                    Box(
                        Modifier
                            .padding(horizontal = 16.dp)
                            .width(1.dp)
                            .height(24.dp)
                            .background(ColorTokens.Divider)
                    )
                    infoRow("PIN:", pin)
                } else {
                    Text(
                        text = if (name.isBlank()) "Autista" else name,
                        color = Color.White,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyles.titleLarge,
                    )
                }
            }
        }
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * A full-width primary action button.
 */
@Composable
internal fun actionButton(text: String, onClick: () -> Unit) {
    // The Surface supplies the rounded primary-coloured background. The TextButton inside also
    // fills the width, so the whole bar can be tapped.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Radii.Card),
        color = Tokens.Primary,
    ) {
        TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
            Text(text = text, style = TextStyles.titleMedium, color = Color.White)
        }
    }
}

/**
 * A row of buttons for the app's primary actions.
 */
@Composable
internal fun toolbar(
    onSearch: () -> Unit,
    onSpecials: () -> Unit,
    onCodici: () -> Unit,
    onDeposito: () -> Unit,
    enabled: Boolean,
) {
    // The density is read before it is overridden below, so the pixel density is kept and only the
    // font scale changes.
    val density = LocalDensity.current
    // Font scale follows the screen width (384dp as reference), capped at 1.3x
    val widthScale = LocalConfiguration.current.screenWidthDp / 384f
    // The result is the smaller of the system font scale and this width-based scale. For example,
    // on a 320dp screen widthScale is 0.833 and fontScale is about 1.08. A system scale of 1.5 is
    // cut to about 1.08, while a system scale of 1.0 stays 1.0.
    val fontScale = (if (widthScale > 1f) 1f else widthScale) * 1.3f
    CompositionLocalProvider(
        LocalDensity provides Density(density.density, minOf(density.fontScale, fontScale))
    ) {
        // The four tool cards in a row (SpecialsSectionContent kind 0).
        val cards = remember(enabled, onSearch, onSpecials, onCodici, onDeposito) {
            SpecialsSectionContent(enabled, onSearch, onSpecials, onCodici, onDeposito)
        }
        // The cards are composed inside the CompositionLocalProvider, so they measure text with
        // the reduced font scale.
        cards(currentComposer, 0)
    }
}

/**
 * Card shown when an import failed.
 */
@Composable
internal fun importError(loading: Boolean, error: String, onImport: () -> Unit) {
    // The whole error text is the retry target. While loading is true, the click is disabled and
    // taps are ignored.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Radii.Card),
        color = Color.White,
        border = BorderStroke(1.dp, Tokens.Outline),
    ) {
        Text(
            text = error,
            modifier = Modifier
                .clickable(enabled = !loading, onClick = onImport)
                .padding(16.dp),
            style = TextStyles.bodySmall,
            color = ColorTokens.Rose,
        )
    }
}

/**
 * Section title with an optional subtitle, trailing content and a clickable details link.
 */
@Composable
internal fun sectionHeader(
    title: String,
    subtitle: String? = null,
    details: String? = null,
    onClick: (() -> Unit)? = null,
    showDivider: Boolean = true,
    trailing: (@Composable () -> Unit)? = null,
) {
    // showDivider only adds the 16dp top padding here; no divider is drawn by this function.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = if (showDivider) 16.dp else 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.semantics { heading() },
            color = Tokens.Primary,
            maxLines = 1,
            style = TextStyles.titleMedium,
        )
        // A non-blank subtitle takes the weighted slot and is ellipsised. Without one, a weighted
        // spacer fills that slot, so trailing content and the details link always sit at the end.
        if (!subtitle.isNullOrBlank()) {
            Spacer(Modifier.width(8.dp))
            Text(
                text = subtitle,
                modifier = Modifier.weight(1f),
                color = Tokens.Muted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyles.caption,
            )
        } else {
            Spacer(Modifier.weight(1f))
        }
        if (trailing != null) {
            Spacer(Modifier.width(8.dp))
            trailing()
        }
        // The details link shows only when both a label and a callback are given. Either one alone
        // is ignored.
        if (details != null && onClick != null) {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(Radii.Chip))
                    .clickable(role = Role.Button, onClick = onClick)
                    .height(24.dp)
                    .padding(start = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = details,
                    color = Tokens.Accent,
                    maxLines = 1,
                    style = TextStyles.bodySmall.copy(fontWeight = FontWeight.Bold),
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(IconSizes.Inline),
                    tint = Tokens.Accent,
                )
            }
        }
    }
}

/**
 * Displays a single run as a card: departure time on the left, route details on the right.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun runRow(
    run: TurnoRun,
    turno: String,
    minutes: Int,
    line: String,
    onClick: () -> Unit,
) {
    // isTransfer drives every branch below: the meta text, the route label source, the bay note
    // and the message shown when there is no planId.
    val transfer = run.isTransfer
    val shape = RoundedCornerShape(Radii.Card)
    // Height IntrinsicSize.Min makes both columns, which use fillMaxHeight, match the taller
    // column's content, with 128dp as the minimum. The shadow comes before clip, so it is drawn
    // outside the rounded card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(8.dp, shape, ambientColor = Tokens.Primary, spotColor = Tokens.Primary)
            .clip(shape)
            .clickable(role = Role.Button, onClick = onClick)
            .height(IntrinsicSize.Min)
            .heightIn(min = 128.dp),
    ) {
        // The time column is at least rowHeight (112dp) wide, and grows to its widest line through
        // IntrinsicSize.Min.
        Column(
            modifier = Modifier
                .widthIn(min = rowHeight)
                .width(IntrinsicSize.Min)
                .fillMaxHeight()
                .background(Tokens.Primary)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(text = "PARTE", color = Tokens.Label, maxLines = 1, style = defaultStyle)
            // A blank departure shows "—" so the column never shows an empty time line.
            Text(
                text = run.dep.takeIf { it.isNotBlank() } ?: "—",
                color = Color.White,
                softWrap = false,
                maxLines = 1,
                style = TextStyles.bodyLarge,
            )

            // The countdown line appears only when TurnoDay.minutesTo returns non-null for this
            // departure and the given minutes. Its text comes from TurnoDay.fmtIn.
            val fmtIn = TurnoDay.minutesTo(run.dep, minutes)?.let { TurnoDay.fmtIn(it) }
            if (fmtIn != null) {
                Text(text = fmtIn, color = Tokens.Highlight, maxLines = 1, style = TextStyles.bodySmall)
            }
            // The run's bay under its time (TimeRailNote); a transfer has none (TurnoDay.stallo).
            TimeRailNote(run, hidden = transfer, selected = false, highlighted = false)(this)
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .background(Color.White)
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            // For a normal run, the name and "CARTELLO" plus the trimmed codDest are joined with "
            // · ", and blank parts are dropped. For example, a run named 12 with codDest " 45 "
            // gives "12 · CARTELLO 45". If both parts are empty, meta is an empty string and the
            // Text still takes its place.
            val meta = if (transfer) {
                "TRASFERIMENTO"
            } else {
                listOf(
                    TurnoDay.runName(run),
                    run.codDest?.trim()?.takeIf { it.isNotEmpty() }?.let { "CARTELLO $it" }.orEmpty(),
                ).filter { it.isNotBlank() }.joinToString(" · ")
            }
            Text(
                text = meta,
                color = Tokens.Accent,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = defaultStyle,
            )

            Spacer(Modifier.height(4.dp))

            // A transfer first tries RouteLabels.formatTripLabel with the line. If that returns
            // blank, it falls back to the same "from → to" text that normal runs always use, which
            // routeText can later split at the arrow.
            val displayRoute = if (transfer) {
                RouteLabels.formatTripLabel(run.from, run.to, line).ifBlank {
                    "${displayStopName(run.from)} → ${displayStopName(run.to)}"
                }
            } else {
                "${displayStopName(run.from)} → ${displayStopName(run.to)}"
            }
            routeText(displayRoute, TextStyles.displayStyle, Tokens.Primary)

            // The arrival time and turno are each included only when non-blank and then joined.
            // The line is skipped when both are blank.
            val info = listOf(
                run.arr.takeIf { it.isNotBlank() }?.let { "arrivo $it" }.orEmpty(),
                turno.takeIf { it.isNotBlank() }?.let { "turno $it" }.orEmpty(),
            ).filter { it.isNotBlank() }.joinToString(" · ")
            if (info.isNotEmpty()) {
                Text(
                    text = info,
                    color = Tokens.Muted,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyles.caption,
                )
            }

            Spacer(Modifier.height(12.dp))

            // A run with a planId shows a FlowRow holding only a "Percorso" caption. Without one,
            // a red message shows, and its wording depends on whether the run is a transfer.
            if (!run.planId.isNullOrBlank()) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(text = "Percorso", style = TextStyles.bodySmall)
                }
            } else {
                Text(
                    text = if (transfer) "Trasferimento senza percorso" else "Linea non riconosciuta: cercala a mano",
                    color = ColorTokens.Rose,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyles.bodySmall,
                )
            }
        }
    }
}

/**
 * Full-screen list with a top bar holding a back button and the title.
 */
@Composable
internal fun listScreen(
    title: String,
    onBack: () -> Unit,
    rows: LazyListScope.() -> Unit,
) {
    // The system back gesture and the header arrow both call the same onBack, so the two exits
    // behave the same.
    BackHandler(onBack = onBack)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Tokens.Background),
    ) {
        ScreenHeader(title, onBack, null)
        // rows is passed straight to the LazyColumn, so callers add items through LazyListScope.
        // navigationBarsPadding keeps the last items clear of the system navigation bar.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp),
            contentPadding = PaddingValues(top = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = rows,
        )
    }
}

/**
 * A screen's top bar: the back arrow ("Indietro"), the title as the screen's heading, then
 * trailing, if any.
 */
@Composable
internal fun ScreenHeader(title: String, onBack: () -> Unit, trailing: (@Composable RowScope.() -> Unit)?) {
    // statusBarsPadding comes before height, so the bar's TopBarHeight is measured below the
    // status bar inset instead of including it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Tokens.Primary)
            .statusBarsPadding()
            .height(Tokens.TopBarHeight)
            .padding(start = 8.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back target is 48dp square with a circular ripple. Its click label and the icon's
        // contentDescription both read "Indietro".
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .clickable(onClickLabel = "Indietro", role = Role.Button, onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Indietro",
                modifier = Modifier.size(IconSizes.TopBar),
                tint = Color.White,
            )
        }
        Spacer(Modifier.width(12.dp))
        // The title is weighted and end-aligned, so it sits just before trailing content, or at
        // the right edge when there is none.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .semantics { heading() },
            color = Color.White,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyles.titleLarge,
        )
        // trailing is called with the Row as receiver, so it can use RowScope modifiers such as
        // weight or align.
        trailing?.invoke(this)
    }
}

/**
 * Renders route text; when it overflows, the route is split at the arrow into two lines.
 */
@Composable
internal fun routeText(
    text: String,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
    textDecoration: TextDecoration? = null,
) {
    // The separator is three characters: space, arrow, space. A text without it can never split
    // and always renders as a single Text.
    val idx = text.indexOf(" → ")
    // Set once the single text overflows; reset whenever the text changes
    var split by remember(text) { mutableStateOf(false) }
    // On the first pass, the whole text is drawn. If it has an arrow and overflows its two lines,
    // onTextLayout sets split. That triggers a recomposition into the two-Text column below, which
    // stays in place until text changes, even if more width later becomes available.
    if (idx < 0 || !split) {
        Text(
            text = text,
            modifier = modifier,
            color = color,
            textDecoration = textDecoration,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            onTextLayout = { result ->
                if (idx >= 0 && result.hasVisualOverflow) split = true
            },
            style = style,
        )
        return
    }
    Column(modifier = modifier) {
        Text(
            text = text.substring(0, idx),
            color = color,
            textDecoration = textDecoration,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = style,
        )
        // idx + 3 skips the separator, and the arrow is added back at the start of the second
        // line. For "A → B", idx is 1, the first line is "A" and the second is "→ B".
        Text(
            text = "→ ${text.substring(idx + 3)}",
            color = color,
            textDecoration = textDecoration,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = style,
        )
    }
}

/**
 * "STALLO" badge with a value, either stacked (compact) or side by side.
 */
@Composable
internal fun stalloLabel(text: String, compact: Boolean = false, alternate: Boolean = false) {
    val color = if (alternate) ColorTokens.Amber else Tokens.Primary
    val shape = RoundedCornerShape(Radii.Chip)
    val density = LocalDensity.current
    val lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.None)
    val platformStyle = PlatformTextStyle(includeFontPadding = false)
    // Both sizes are converted from dp, so the badge text keeps the same physical size under any
    // font scale. Line height equals font size, font padding is off and the line is centred, so
    // each glyph block is as tight as its font size.
    val labelSize = with(density) { 11.dp.toSp() }
    val valueSize = with(density) { 20.dp.toSp() }
    val labelStyle = defaultStyle.copy(
        fontSize = labelSize,
        lineHeight = labelSize,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )
    val valueStyle = TextStyles.labelSmallNumeric.copy(
        fontSize = valueSize,
        lineHeight = valueSize,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )
    // Compact stacks a 16dp label band over a 24dp value band, and IntrinsicSize.Min makes both
    // bands as wide as the wider content. Otherwise the two parts sit side by side in a 40dp-tall
    // row.
    if (compact) {
        Column(
            modifier = Modifier
                .width(IntrinsicSize.Min)
                .clip(shape)
                .border(1.5.dp, color, shape),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(16.dp)
                    .background(color)
                    .padding(horizontal = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The layout modifier reports a fixed 11dp height and centres the measured text in
                // it. If the text is taller, the offset goes negative and the glyphs overflow
                // evenly above and below.
                Text(
                    text = "STALLO",
                    modifier = Modifier.layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        val lineHeight = 11.dp.roundToPx()
                        layout(placeable.width, lineHeight) {
                            placeable.place(0, (lineHeight - placeable.height) / 2)
                        }
                    },
                    color = Color.White,
                    softWrap = false,
                    maxLines = 1,
                    style = labelStyle,
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
                    .background(Color.White)
                    .padding(horizontal = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The value is centred in a fixed 20dp slot, the same way as the label. In the
                // compact form only, it is also moved up by 0.75dp, rounded to pixels.
                Text(
                    text = text,
                    modifier = Modifier.layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        val lineHeight = 20.dp.roundToPx()
                        layout(placeable.width, lineHeight) {
                            placeable.place(0, (lineHeight - placeable.height) / 2 + (-0.75f).dp.roundToPx())
                        }
                    },
                    color = color,
                    softWrap = false,
                    maxLines = 1,
                    style = valueStyle,
                )
            }
        }
    } else {
        Row(
            modifier = Modifier
                .height(40.dp)
                .clip(shape)
                .border(1.5.dp, color, shape),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(color)
                    .padding(horizontal = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                // This is the same fixed 11dp centring as the compact label. Here the band fills
                // the 40dp row height, and the Box centres that slot inside it.
                Text(
                    text = "STALLO",
                    modifier = Modifier.layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        val lineHeight = 11.dp.roundToPx()
                        layout(placeable.width, lineHeight) {
                            placeable.place(0, (lineHeight - placeable.height) / 2)
                        }
                    },
                    color = Color.White,
                    softWrap = false,
                    maxLines = 1,
                    style = labelStyle,
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(Color.White)
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center,
            ) {
                // This is the same 20dp centring as the compact value but without the upward
                // shift. The wider 12dp horizontal padding gives the number more room in the
                // side-by-side form.
                Text(
                    text = text,
                    modifier = Modifier.layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        val lineHeight = 20.dp.roundToPx()
                        layout(placeable.width, lineHeight) {
                            placeable.place(0, (lineHeight - placeable.height) / 2)
                        }
                    },
                    color = color,
                    softWrap = false,
                    maxLines = 1,
                    style = valueStyle,
                )
            }
        }
    }
}

/**
 * Returns a human-readable turno label for the given ISO-8601 date.
 */
internal fun turnoLabel(date: String): String {
    // Any text that LocalDate.parse rejects, including an empty string, gives the generic "Turno"
    // and is not reported as an error.
    val d = runCatching { LocalDate.parse(date) }.getOrNull() ?: return "Turno"
    // Today comes from the system clock in the default time zone, so the relative label depends on
    // the device's date.
    val today = LocalDate.now()
    // Matching is by date equality. Only today, tomorrow and yesterday get relative wording; any
    // other date is shown as a two-digit day and month joined by a slash, without the year.
    return when (d) {
        today             -> "Turno di oggi"
        today.plusDays(1) -> "Turno di domani"
        today.minusDays(1)-> "Turno di ieri"
        else              -> "Turno del ${d.format(DateTimeFormatter.ofPattern("dd/MM"))}"
    }
}
