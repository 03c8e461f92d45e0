package app.ui2

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import app.theme.LocalAppColors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.material3.Text
import app.theme.TextStyles
import it.arriva.pilot.data.Place
import it.arriva.pilot.data.Run
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The home's shared pieces under the name the compiler-output callers give their class
 * (AppComponents), in the compiled form those callers call them (with the composer, changed flags
 * and the mask of the arguments left to their defaults).
 */
object AppComponents {
    /**
     * The lists' side gutter in dp, as Java code reads it (FlagSetterContinuation kind 0). No file
     * states its value: the screens' side padding.
     */
    @JvmField val gutterDp: Float = app.theme.Dimens.horizontalPadding.value

    /** A place found by the destination search, its name and town (ListItemLambda2 kind 0); a tap runs [onClick]. */
    @JvmStatic
    @Composable
    fun placeRow(place: Place, onClick: () -> Unit) {
        transitCard(onClick) {
            Text(text = place.label, style = TextStyles.titleMedium, color = Tokens.Primary)
            if (place.comune.isNotBlank()) Text(text = place.comune, style = TextStyles.bodySmall, color = Tokens.Muted)
        }
    }

    /**
     * A direct run (ListItemLambda2's run kind), drawn by RunCardContent: an
     * urban line's summary (variant 0), else the run's times and where it stops; a tap runs [onClick].
     */
    @JvmStatic
    @Composable
    fun runRow(run: Run, onClick: () -> Unit) {
        val colors = LocalAppColors.current
        val row = remember(run, colors) { RunCardContent(run, colors, if (run.urban) 0 else 1) }
        runCard(onClick) { Row(verticalAlignment = Alignment.CenterVertically) { row(this) } }
    }

    /** Writes [value] into a flag state (the search header's close action sets its query flag through it). */
    @JvmStatic
    fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /** The cedola's import card as the other home draws it: the home's card (Components.cedolaCard). */
    @JvmStatic
    @Composable
    fun cedolaPanel(isLoading: Boolean, subtitle: String, onImport: () -> Unit) = Components.cedolaCard(isLoading, subtitle, onImport)

    /**
     * The rounded action button (CommonComposablesKt's showActionRow), its parameters named as
     * SaveCancelButtons names them: label (text), style (variant), accent (enabled), supporting
     * (icon), enabled (selected), disableSecondInvocation (maxLines), onDisable (progress).
     */
    @JvmStatic
    fun showActionRow(
        label: String,
        onClick: Function0<*>,
        modifier: Modifier?,
        style: ActionRowSize?,
        accent: Boolean,
        supporting: ImageVector?,
        enabled: Boolean,
        disableSecondInvocation: Int,
        onDisable: (() -> Float)?,
        composer: Composer,
        changed: Int,
        defaultsChanged: Int,
    ) = AppComponentsCalls.showActionRow(
        label, onClick as () -> Unit, modifier, style, accent, supporting, enabled, disableSecondInvocation, onDisable, composer,
        changed, defaultsChanged,
    )

    /**
     * The outlined button (CommonComposablesKt's showIconButton), its parameters named as
     * SaveCancelButtons names them: leading (size), style (icon), disableSecondInvocation (enabled).
     */
    @JvmStatic
    fun showIconButton(
        label: String,
        onClick: () -> Unit,
        modifier: Modifier?,
        leading: ButtonSize?,
        style: ImageVector?,
        disableSecondInvocation: Boolean,
        composer: Composer,
        changed: Int,
        defaultsChanged: Int,
    ) = AppComponentsCalls.showIconButton(label, onClick, modifier, leading, style, disableSecondInvocation, composer, changed, defaultsChanged)

    /** A message card with its action (AppComponentsKt.emptyState): its [title], [body] and the action's [label]. */
    @JvmStatic
    fun messageCard(title: String?, body: String, label: String?, onClick: () -> Unit, composer: Composer, changed: Int) =
        AppComponentsCalls.messageCard(title, body, label, onClick, composer, changed)

    /** A line's code badge (CommonComposablesKt's showSizedLabel); bits of [defaults] leave modifier (1) and enabled (3) to theirs. */
    @JvmStatic
    fun LineIndicator(code: String, modifier: Modifier?, size: CodeBadgeSize, enabled: Boolean, composer: Composer, changed: Int, defaults: Int) =
        AppComponentsCalls.lineIndicator(code, modifier, size, enabled, composer, changed, defaults)

    /** The square state badge (showStateIndicator). */
    @JvmStatic
    fun IconBadge(icon: ImageVector, modifier: Modifier?, style: IconBadgeStyle?, size: IconBadgeSize, composer: Composer, changed: Int, defaults: Int) =
        AppComponentsCalls.iconBadge(icon, modifier, style, size, composer, changed, defaults)

    /** The caption pill at the screen's foot (drawCaption); [textAlign] is TextAlign's value. */
    @JvmStatic
    fun BottomMessage(text: String, modifier: Modifier?, maxLines: Int, textAlign: Int, enabled: Boolean, composer: Composer, changed: Int, defaults: Int) =
        AppComponentsCalls.bottomMessage(text, modifier, maxLines, textAlign, enabled, composer, changed, defaults)

    /** A list's loading, error or empty message with its action (showHeaderSection). */
    @JvmStatic
    fun StateMessage(
        title: String, modifier: Modifier?, subtitle: String?, loading: Boolean, action: String?, onAction: (() -> Any?)?,
        composer: Composer, changed: Int, defaults: Int,
    ) = AppComponentsCalls.stateMessage(title, modifier, subtitle, loading, action, onAction, composer, changed, defaults)
}

/** The Kotlin callers name the compiled file class of showActionRow (CommonComposablesKt.kt) as its calls' owner. */
typealias CommonComposablesKt = AppComponents
