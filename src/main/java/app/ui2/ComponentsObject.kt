package app.ui2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import app.theme.Radii
import it.arriva.pilot.data.TurnoRun

/**
 * The home's pieces of Components.kt under the name the compiler-output callers give their class
 * (Components). The composable ones are the same composables, static for the Java callers (which
 * pass the composer, changed flags and defaults mask themselves); sectionHeader is called only in
 * that compiled form, from Kotlin too, so it takes those arguments and goes through
 * ComponentsCalls.
 */
object Components {
    /**
     * The home's card while no turno is stored: the cedola's import (CedolaCardContent kind 0, the
     * prompt or the last import's error, and the button) on a white card.
     */
    @JvmStatic
    @Composable
    fun cedolaCard(isLoading: Boolean, subtitle: String, onImport: () -> Unit) {
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(Radii.Card), color = Color.White) {
            CedolaCardContent(isLoading, onImport, subtitle).invoke(currentComposer, 0)
        }
    }

    /** The "STALLO" badge (Components.kt's stalloLabel). */
    @JvmStatic
    @Composable
    fun stalloLabel(text: String, compact: Boolean = false, alternate: Boolean = false) =
        app.ui2.stalloLabel(text, compact, alternate)

    /**
     * Route text split at its arrow when it overflows (Components.kt's routeText); named so for
     * Java, which calls it with the colour as its packed value.
     */
    @JvmStatic
    @JvmName("routeText")
    @Composable
    fun routeText(
        text: String,
        style: TextStyle,
        color: Color,
        modifier: Modifier = Modifier,
        textDecoration: TextDecoration? = null,
    ) = app.ui2.routeText(text, style, color, modifier, textDecoration)

    /** The header with the logo, [content] and the driver's matricola and PIN. */
    @JvmStatic
    @Composable
    fun driverProfileSection(
        matricola: String,
        pin: String,
        name: String,
        onEdit: (() -> Unit)?,
        modifier: Modifier,
        content: @Composable () -> Unit,
    ) = app.ui2.driverProfileSection(matricola, pin, name, onEdit, modifier, content)

    /**
     * The section title (Components.kt's sectionHeader) as compiled callers call it: [trailing] is
     * the composable lambda's compiled form, [defaults] the mask of the arguments left to their
     * defaults.
     */
    @JvmStatic
    fun sectionHeader(
        title: String,
        subtitle: String?,
        details: String?,
        onClick: (() -> Unit)?,
        showDivider: Boolean,
        trailing: Function2<Composer, Int, Unit>?,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) = ComponentsCalls.sectionHeader(title, subtitle, details, onClick, showDivider, trailing, composer, changed, defaults)

    /** The section title with a subtitle, as TransitRowContent's departure header calls it. */
    @Composable
    fun sectionHeader(title: String, subtitle: String?) = app.ui2.sectionHeader(title, subtitle)

    /**
     * The same section title under the name and parameter names the home's lambdas call it by
     * (HomeScreenLambda kinds 2 and 3): the title, subtitle, details, click, divider and trailing
     * content in sectionHeader's order.
     */
    @JvmStatic
    fun infoRow(
        actionText: String,
        leadingIcon: String?,
        subtitleText: String?,
        highlight: (() -> Unit)?,
        enabled: Boolean,
        modifier: Function2<Composer, Int, Unit>?,
        composer: Composer,
        defaultsChanged: Int,
        flags: Int,
    ) = sectionHeader(actionText, leadingIcon, subtitleText, highlight, enabled, modifier, composer, defaultsChanged, flags)

    /**
     * A run of the turno as its card (Components.kt's runRow) as compiled callers call it:
     * [minutes] is the minute of the day its "tra N min" counts from, [line] the label a transfer's
     * route is read from.
     */
    @JvmStatic
    fun runRow(
        run: TurnoRun,
        turno: String,
        minutes: Int,
        line: String?,
        onClick: () -> Unit,
        composer: Composer,
        changed: Int,
    ) = ComponentsCalls.runRow(run, turno, minutes, line.orEmpty(), onClick, composer, changed)

    /** A tool card, an icon above its label (Components.kt's pilotCard). */
    @JvmStatic
    @Composable
    fun pilotCard(icon: ImageVector, name: String, modifier: Modifier, isSelected: Boolean, onClick: () -> Unit) =
        app.ui2.pilotCard(icon, name, modifier, isSelected, onClick)

    /** The home's tools, Cerca, Speciali, Codici and Deposito (Components.kt's toolbar). */
    @JvmStatic
    @Composable
    fun toolbar(onSearch: () -> Unit, onSpecials: () -> Unit, onCodici: () -> Unit, onDeposito: () -> Unit, enabled: Boolean) =
        app.ui2.toolbar(onSearch, onSpecials, onCodici, onDeposito, enabled)

    /**
     * The list's centred heading (CommonComposablesKt's showHeaderSection, the same as
     * AppComponents.StateMessage) as compiled callers call it: ListItemContent kind 0, the direct
     * runs' destination.
     */
    @JvmStatic
    fun showHeaderSection(
        title: String,
        modifier: Modifier?,
        subtitle: String?,
        loading: Boolean,
        action: String?,
        onAction: (() -> Any?)?,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) = AppComponents.StateMessage(title, modifier, subtitle, loading, action, onAction, composer, changed, defaults)

    /** The full-width action button (Components.kt's actionButton) as compiled callers call it. */
    @JvmStatic
    fun actionButton(text: String, onClick: () -> Unit, composer: Composer, changed: Int) =
        ComponentsCalls.actionButton(text, onClick, composer, changed)
}

/** The section title's compiled form under the name ListItemContent kind 1 gives its class. */
typealias SectionHeaders = Components

/** The icons beside the home search's headers, under the name ListItemContent gives their holder. */
object TransitIcons {
    /**
     * Beside "Corse dirette" when the runs listed are tomorrow's (ListItemContent kind 1), in the
     * compiled form a header's trailing content takes. No file states what it shows: tomorrow's
     * date, in the turno header's date pill.
     */
    @Suppress("UNCHECKED_CAST")
    val saveGeometrySlot: Function2<Composer, Int, Unit> =
        (@Composable { datePill(java.time.LocalDate.now().plusDays(1).toString()) }) as Function2<Composer, Int, Unit>
}
