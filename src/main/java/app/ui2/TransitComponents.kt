package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.drive.SpecialsUi
import app.theme.LocalAppColors
import app.theme.Radii
import app.theme.TextStyles
import it.arriva.pilot.data.CodiceVoce
import it.arriva.pilot.data.CodiciCartello
import it.arriva.pilot.data.RecentDest
import it.arriva.pilot.data.Special

/**
 * The home's transit rows and sheets: a recent destination, the special runs sheet ("Corse
 * speciali") and the destination-sign code search ("Codici cartello").
 */
object TransitComponents {

    /** A list's header with its back arrow (showBackHeader), in the compiled form ComposeLambda kind 8 calls it. */
    @JvmStatic
    fun HeaderRow(title: String, onBack: () -> Any?, composer: androidx.compose.runtime.Composer, changed: Int) =
        AppComponentsCalls.backHeader(title, onBack, composer, changed)

    /**
     * A recent destination as a white card: its row (RecentDestContent kind 0: the history icon,
     * its name and a chevron); a tap makes it the destination again.
     */
    @JvmStatic
    @Composable
    fun RecentDestItem(dest: RecentDest, onSelect: () -> Unit) {
        val row = remember(onSelect, dest) { RecentDestContent(onSelect, dest) }
        Box(transitFrame(null)) { row(currentComposer, 0) }
    }

    /**
     * The special runs of the day, in time order: the error when they could not be had, or a card
     * each (SpecialItem: departure, line, description, from and to); a tap opens the run's line.
     * [onShow] runs once when the sheet is shown (it asks for the specials); back closes it
     * ([onDismiss]).
     */
    @JvmStatic
    @Composable
    fun SpecialRunsSheet(state: SpecialsUi, onSelect: (Special) -> Unit, onDismiss: () -> Unit, onShow: () -> Unit) {
        LaunchedEffect(Unit) { onShow() }
        val list = state.list
        listScreen("Corse speciali", onDismiss) {
            when {
                state.error.isNotBlank() -> item(key = "error") { transitNote(state.error) }
                list == null || state.loading -> item(key = "loading") { transitNote("Carico le corse speciali\u2026") }
                list.isEmpty() -> item(key = "empty") { transitNote("Nessuna corsa speciale.") }
                else -> {
                    // Each run's card is SpecialItemsLambda's special kind (its SpecialItem).
                    val specials = list.filterIsInstance<Special>()
                    items(specials.size, key = { specials[it].planId + specials[it].depTime }) { i ->
                        SpecialItemsLambda(specials, onSelect, 2)(this, i)
                    }
                }
            }
        }
    }

    /**
     * The destination-sign codes: a field holding [query] at first, and the entries that match
     * what is typed (CodiciCartello.search), each as its card (CodiceVoceBackground). Back closes
     * it ([onClose]).
     */
    @JvmStatic
    @Composable
    fun CodiciCartelloSearch(query: String, onClose: () -> Unit) {
        val context = LocalContext.current
        val focus = LocalFocusManager.current
        var text by rememberSaveable { mutableStateOf(query) }
        val found = remember(text) { CodiciCartello.search(context, text) }
        val colors = LocalAppColors.current
        val listFlag = remember { mutableStateOf(false) }
        listScreen("Codici cartello", onClose) {
            item(key = "field") {
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Codice, linea o testo") },
                    singleLine = true,
                )
            }
            if (found.isEmpty()) item(key = "none") { transitNote("Nessun codice trovato.") }
            // The codes by line, the general ones under their operator, each group under its head:
            // ListContentRenderer (mode 0). A tap closes the keyboard.
            else ListContentRenderer(found.groupBy(::codeGroup), colors, CodeBadgeWidth, focus, listFlag)(d0.j_2(this))
        }
    }

    /**
     * The head a code is listed under: its line ("URB 1" an urban line's), or for a general code
     * (no line) its operator's, "URB" for the urban service and "Arriva" for the rest, as the
     * list's heads (ComposableItemLambda kind 1) name them.
     */
    private fun codeGroup(voce: CodiceVoce): String = voce.l.ifBlank { if (voce.urb) "URB" else "Arriva" }

    /** Width of the rows' code badges, the M badge's own, so their texts line up. */
    private const val CodeBadgeWidth = 72f

    /**
     * A destination-sign code as a white card in the list: its row (RouteCodeContent: the code's
     * badge at least [badgeWidth] wide, the sign's texts and the tag of a stop passed through or
     * a run that goes on); a tap gives haptic feedback and runs [onClick].
     */
    @JvmStatic
    @Composable
    fun CodiceVoceBackground(voce: CodiceVoce, badgeWidth: Float, onClick: () -> Unit) {
        val view = LocalView.current
        val row = remember(view, onClick, voce, badgeWidth) { RouteCodeContent(view, onClick, voce, badgeWidth) }
        val shape = RoundedCornerShape(Radii.Card)
        Box(Modifier.fillMaxWidth().clip(shape).background(Color.White).border(1.dp, Tokens.Outline, shape)) {
            row(currentComposer, 0)
        }
    }
}

/** A white card of the home's lists; with [onClick] the whole card takes the tap. */
@Composable
internal fun transitCard(onClick: (() -> Unit)?, content: @Composable () -> Unit) {
    Column(transitFrame(onClick).padding(16.dp)) { content() }
}

/** The frame of a white card of the home's lists; with [onClick] the whole card takes the tap. */
internal fun transitFrame(onClick: (() -> Unit)?): Modifier {
    val shape = RoundedCornerShape(Radii.Card)
    val frame = Modifier
        .fillMaxWidth()
        .clip(shape)
        .background(Color.White)
        .border(1.dp, Tokens.Outline, shape)
    return if (onClick != null) frame.clickable(role = Role.Button, onClick = onClick) else frame
}

/** A run as a white card of the home's lists (RunRowComponents' row); the whole card takes the tap. */
@Composable
internal fun runCard(onClick: () -> Unit, content: @Composable () -> Unit) {
    Box(transitFrame(onClick)) {
        RunRowComponents.runListItem(false) { Column { content() } }
    }
}

/** A line of muted text in a list: an empty result, a hint or an error. */
@Composable
internal fun transitNote(text: String) {
    Text(text = text, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), style = TextStyles.bodySmall, color = Tokens.Muted)
}
