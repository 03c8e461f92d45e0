package app.ui2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import app.ui.standardTween
import it.arriva.pilot.data.ProfileRules
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.theme.TextStyles

/**
 * The first-run setup screens: the intro pages, the step header and feature rows of the later
 * steps, the consent step (location and notifications) and their buttons.
 */
object OnboardingScreens {
    /** One intro page: a drawing above its title, body and a footnote. */
    class Page(
        val title: String,
        val body: String,
        val footer: String,
        val illustration: @Composable () -> Unit,
    )

    /** The illustration's natural size; it is scaled down, never up, to fit. */
    val illustrationWidth = 240.dp
    val illustrationHeight = 180.dp
    val illustrationMaxHeight = 220.dp

    val pages: List<Page> = listOf(
        Page(
            title = "Il turno in tasca",
            body = "Importa la cedola in PDF: le corse del giorno arrivano in Home, in ordine.",
            footer = "Da WhatsApp o dai file: condividila con l'app.",
        ) { illustration(Modifier) },
        Page(
            title = "Guida sulla linea",
            body = "Fermate, svolte e anticipo o ritardo mentre guidi, anche a voce.",
            footer = "La posizione si usa solo mentre guidi.",
        ) { illustration(Modifier) },
        Page(
            title = "La prossima corsa a colpo d'occhio",
            body = "Il widget mostra orario, linea e cartello della prossima corsa.",
            footer = "Aggiungilo dalla schermata del telefono.",
        ) { illustration(Modifier) },
    )

    /** A plain drawing of a line with its stops and the bus on it. */
    @Composable
    fun illustration(modifier: Modifier) {
        val line = MaterialTheme.colorScheme.primary
        val stop = MaterialTheme.colorScheme.surface
        Canvas(modifier.size(illustrationWidth, illustrationHeight)) {
            val y = size.height * 0.6f
            val stroke = size.height * 0.06f
            drawLine(line, Offset(size.width * 0.08f, y), Offset(size.width * 0.92f, y), stroke, StrokeCap.Round)
            for (i in 0..3) {
                val x = size.width * (0.15f + 0.23f * i)
                drawCircle(line, stroke * 1.3f, Offset(x, y))
                drawCircle(stop, stroke * 0.7f, Offset(x, y))
            }
            drawCircle(line, stroke * 2.2f, Offset(size.width * 0.5f, y - stroke * 3.5f))
        }
    }

    /** Small capitals above a title and a line of text: the head of a setup step. */
    @Composable
    fun stepHeader(eyebrow: String, title: String, body: String) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(eyebrow, style = TextStyles.overlineStyle, color = MaterialTheme.colorScheme.primary)
            Text(title, style = TextStyles.headlineMedium, color = MaterialTheme.colorScheme.onBackground)
            Text(body, style = TextStyles.bodyMediumStrong, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }

    /**
     * An icon in a tinted rounded box beside a title and a line of text, drawn by
     * TitledIconContent (kind 0).
     */
    @Composable
    fun featureRow(icon: ImageVector, title: String, body: String) {
        val row = remember(icon, title, body) { TitledIconContent(icon, title, body) }
        row(currentComposer, 0)
    }

    /** The feature row under the name its restart lambda (TitledIconContent kind 1) calls it by. */
    @JvmStatic
    fun IconLabel(icon: ImageVector, title: String, subtitle: String, composer: androidx.compose.runtime.Composer, changed: Int) =
        OverlayCalls.featureRow(icon, title, subtitle, composer, changed)

    /** The step's main action, full width. */
    @Composable
    fun PrimaryButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
        Button(onClick = onClick, enabled = enabled, modifier = modifier.fillMaxWidth().heightIn(min = 52.dp)) {
            Text(label, style = TextStyles.labelMedium)
        }
    }

    /** "Più tardi": leaves the step without its action. */
    @Composable
    fun LaterButton(modifier: Modifier?, onClick: () -> Unit) {
        TextButton(onClick = onClick, modifier = (modifier ?: Modifier).fillMaxWidth()) {
            Text("Più tardi", style = TextStyles.labelLarge)
        }
    }

    /**
     * The intro pages, one at a time: "Avanti" moves to the next, "Inizia" on the last one ends
     * them with onDone.
     */
    @Composable
    fun IntroPages(onDone: () -> Unit) {
        var page by rememberSaveable { mutableIntStateOf(0) }
        val item = pages[page]
        val last = page == pages.lastIndex
        StepScaffold(
            actions = {
                PrimaryButton(if (last) "Inizia" else "Avanti", onClick = { if (last) onDone() else page++ })
            },
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.15f)
                    .clip(RoundedCornerShape(24.dp))
                    .background(MaterialTheme.colorScheme.primaryContainer),
                contentAlignment = Alignment.Center,
            ) { item.illustration() }
            Spacer(Modifier.height(24.dp))
            Text(item.title, style = TextStyles.headlineMedium, color = MaterialTheme.colorScheme.onBackground)
            Spacer(Modifier.height(8.dp))
            Text(item.body, style = TextStyles.bodyMediumStrong, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(12.dp))
            Text(item.footer, style = TextStyles.captionStyle, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(16.dp))
            PageDots(count = pages.size, current = page)
        }
    }

    /**
     * The intro pages again as the full-screen overlay over the home (ComposeContent kind 0, while
     * the intro is open), as compiled callers call them: the last page's "Inizia" dismisses them.
     */
    @JvmStatic
    fun overlayScreen(onDismiss: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) =
        OverlayCalls.introPages(onDismiss, composer, changed)

    @Composable
    private fun PageDots(count: Int, current: Int) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            repeat(count) { i ->
                val color = if (i == current) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
                Box(Modifier.size(8.dp).clip(CircleShape).background(color))
            }
        }
    }

    /**
     * The last setup step: why the app wants location and notifications. onAllow asks for them,
     * onLater goes on without asking.
     */
    @Composable
    fun PermissionStep(onAllow: () -> Unit, onLater: () -> Unit) {
        StepScaffold(
            // The button row (ActionDialogContent kind 0).
            actions = { ActionDialogContent(onAllow, onLater, 0).invoke(this, currentComposer, 0) },
        ) {
            // The header (HomeScreenLambda kind 7) and its feature rows with the
            // footnote (kind 8).
            HomeScreenLambda(7).invoke(null, currentComposer, 0)
            Spacer(Modifier.height(24.dp))
            HomeScreenLambda(8).invoke(null, currentComposer, 0)
        }
    }

    /**
     * The driver's access step: matricola and PIN (digits only), which stay on this phone. "Accedi"
     * (or the keyboard's done key on the PIN) hands both, trimmed, to onLogin once both are valid;
     * until then the fields say what is missing.
     */
    @JvmStatic
    @Composable
    fun PinStepSheet(onLogin: (String, String) -> Unit) {
        val matricola = rememberSaveable { mutableStateOf("") }
        val pin = rememberSaveable { mutableStateOf("") }
        val showErrors = rememberSaveable { mutableStateOf(false) }
        // Matricola and PIN are shown in clear, as on the depot's console.
        val pinVisible = rememberSaveable { mutableStateOf(true) }
        val enter = remember { Animatable(0f) }
        LaunchedEffect(enter) { enter.animateTo(1f, standardTween(300)) }
        val focusManager = LocalFocusManager.current
        val view = LocalView.current
        val scope = rememberCoroutineScope()
        val pinFocus = remember { FocusRequester() }
        val matricolaValid = ProfileRules.validMatricola(matricola.value.trim())
        val pinValid = ProfileRules.validPin(pin.value.trim())
        // "Accedi" is LoginButtonContent (LoginAction kind 1).
        StepScaffold(actions = {
            LoginButtonContent(view, matricola, showErrors, pin, onLogin, enter, scope, focusManager, matricolaValid, pinValid)
                .invoke(this, currentComposer, 0)
        }) {
            HomeScreenLambda(5).invoke(null, currentComposer, 0)
            Spacer(Modifier.height(24.dp))
            StartFrameContent(
                enter, matricola, matricolaValid, pinValid, focusManager, view, onLogin, scope, pinFocus,
                showErrors, pin, pinVisible,
            )
        }
    }

    /** A setup step: its content scrolls, its actions stay at the bottom. */
    @Composable
    fun StepScaffold(actions: @Composable ColumnScope.() -> Unit, content: @Composable ColumnScope.() -> Unit) {
        Column(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .safeDrawingPadding()
                .padding(horizontal = 24.dp, vertical = 16.dp),
        ) {
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(top = 24.dp)) {
                content()
            }
            Spacer(Modifier.height(12.dp))
            actions()
        }
    }
}

/** Tint of the small icons on the start step. */
val StartIconTint = Color(0xFF007486)

/** Colour of the notes under the start step's fields. */
val NoteTextColor = Color(0xFF5E6B75)

/**
 * The permission step's buttons as compiled callers call them (ActionDialogContent kind 0): the main
 * button with its flags and composer first (no icon is drawn; loading disables it), and "Più tardi".
 */
fun OnboardingScreens.PrimaryButton(changed: Int, composer: androidx.compose.runtime.Composer, onClick: () -> Unit, label: String, icon: androidx.compose.ui.graphics.vector.ImageVector?, loading: Boolean) =
    OverlayCalls.primaryButton(label, onClick, !loading, composer)

/** The same main button under the name LoginButtonContent calls it by. */
fun OnboardingScreens.primaryButton(changed: Int, composer: androidx.compose.runtime.Composer, onClick: () -> Unit, label: String, icon: androidx.compose.ui.graphics.vector.ImageVector?, loading: Boolean) =
    PrimaryButton(changed, composer, onClick, label, icon, loading)

fun OnboardingScreens.LaterButton(modifier: Modifier?, onClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) =
    OverlayCalls.laterButton(modifier, onClick, composer, changed)

/** A step's header and feature row as compiled callers call them (HomeScreenLambda kinds 5, 7, 8). */
fun OnboardingScreens.stepHeader(eyebrow: String, title: String, body: String, composer: androidx.compose.runtime.Composer, changed: Int) =
    OverlayCalls.stepHeader(eyebrow, title, body, composer, changed)

fun OnboardingScreens.featureRow(icon: ImageVector, title: String, body: String, composer: androidx.compose.runtime.Composer, changed: Int) =
    OverlayCalls.featureRow(icon, title, body, composer, changed)
