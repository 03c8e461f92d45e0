package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens
import app.ui.LocalDialogTracker

/*
 * The kinds, sizes and fixed colours the shared components of CommonComposablesKt take. Where a
 * component picks its colours by an entry's ordinal, the entries stand in that order.
 */

/** Kind of a status message pill (CommonComposablesKt names it ColorPalette). */
enum class StatusKind { Caution, Info }

/** The default kind of showStatusMessage. */
val statusMessageDefaults = StatusKind.Caution

/** Sign-code badge sizes: 24, 36 and 72dp high. */
enum class CodeBadgeSize { S, M, L }

/** Line badge colours: the company's filled teal, the urban network's filled tone, and outlined. */
enum class LineBadgeStyle { Arriva, Urban, Muted }

/** Line badge sizes: 24 and 40dp high. */
enum class LineBadgeSize { M, L }

/** Action row heights; Hero is the one-line headline button. */
enum class ActionRowSize(val minHeight: Dp) { M(48.dp), L(56.dp), Hero(72.dp) }

/** Outlined button heights. */
enum class ButtonSize(val minHeight: Dp) { M(48.dp), L(56.dp) }

/** Status label tones: neutral, info, warning, strong teal and alert. */
enum class StatusTone { Neutral, Info, Warn, Strong, Alert }

/** Text colour of a toggle chip: muted, primary text, or white on a coloured bar. */
enum class ChipTone { Muted, Primary, Accent }

/** Style of the square state badge. */
sealed interface IconBadgeStyle
object DefaultIconBadge : IconBadgeStyle
object CautionIconBadge : IconBadgeStyle
object NumericIconBadge : IconBadgeStyle

/** Size of the square state badge: the 40dp of the app's icon boxes, and the 48dp of a place row's. */
enum class IconBadgeSize(val size: Dp) { M(40.dp), L(48.dp) }

/** The light caption pill with its shadow. */
val CaptionPillColor: Color = ColorTokens.pearl

/** The bar of showBackHeader. */
val HeaderBackground: Color = ColorTokens.ink
val HeaderHeight: Dp = 56.dp

/** The app's soft shadow under light-theme pills and cards; strong doubles its depth. */
fun Modifier.appShadow(shape: Shape, strong: Boolean): Modifier =
    shadow(if (strong) 6.dp else 3.dp, shape, clip = false)

/** An info card counts as an open dialog while it is shown, so banners keep out of its way. */
@Composable
fun InfoCardEffects() {
    val tracker = LocalDialogTracker.current
    val token = remember { Any() }
    DisposableEffect(tracker) {
        tracker.open.add(token)
        onDispose { tracker.open.remove(token) }
    }
}
