/*
 * Shows a scrolling settings form in which every control mirrors one Store value through
 * remembered Compose state. Each control's callback sets the local state, which redraws the
 * screen, and writes the Store in the same step, so nothing needs a save action. Settings holds
 * all the state; SwitchRow and SizeRow hold none and only show the value and callback they are
 * given. A vehicle edit builds a whole new Vehicle from the current fields and replaces the old
 * one.
 */
package app.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.guidance.Vehicle
import it.arriva.pilot.data.Store
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The settings: day or night theme, night dimming, phone voice, camera alerts and the vehicle's
 * size. Each change is written to the [Store] at once; the app root follows the theme through
 * Store.observeThemeMode, the guidance reads the rest when it needs them.
 */
object SettingsScreen {
    /** The theme modes offered, as Store.themeMode keeps them. */
    private val MODES = listOf("GIORNO" to "Giorno", "NOTTE" to "Notte")

    @Composable
    fun Settings(onClose: () -> Unit) {
        val context = LocalContext.current
        // remember keeps one Store for as long as the screen is in composition instead of building
        // a new one on every recomposition.
        val store = remember { Store(context) }
        // The Store is read only when each state is first remembered, so changes made to it
        // elsewhere while the screen is open do not show here.
        var theme by remember { mutableStateOf(store.themeMode) }
        var dim by remember { mutableFloatStateOf(store.nightDim) }
        var voice by remember { mutableStateOf(store.phoneVoice) }
        var cams by remember { mutableStateOf(store.camAlerts) }
        var vehicle by remember { mutableStateOf(store.vehicle) }
        // Back calls onClose in place of the default back handling.
        BackHandler(onBack = onClose)
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Impostazioni", style = MaterialTheme.typography.headlineSmall)
            Text("Tema", style = MaterialTheme.typography.titleSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((mode, label) in MODES) {
                    // The highlight compares against the local theme, so it moves as soon as a
                    // chip is tapped.
                    FilterChip(
                        selected = theme == mode,
                        onClick = { store.themeMode = mode; theme = mode },
                        label = { Text(label) },
                    )
                }
            }
            // The level is shown as a rounded percentage: 0.347 becomes 35%, and the top of the
            // range, 0.6, becomes 60%.
            Text("Attenuazione di notte: ${(dim * 100).roundToInt()}%", style = MaterialTheme.typography.titleSmall)
            // Store keeps the level within 0..0.6.
            Slider(value = dim, onValueChange = { dim = it; store.nightDim = it }, valueRange = 0f..0.6f)
            // Each switch sets its local state for the redraw, then writes the same value to the
            // Store.
            SwitchRow("Voce dal telefono", voice) { voice = it; store.phoneVoice = it }
            SwitchRow("Avvisi telecamere", cams) { cams = it; store.camAlerts = it }
            Text("Veicolo", style = MaterialTheme.typography.titleSmall)
            // Ranges as Store keeps them.
            SizeRow("Altezza", "m", vehicle.heightM, 2.5f..4.5f) {
                // The other two sizes come from the current state. For example, moving height to
                // 3.2 with width 2.55 and weight 18 stores Vehicle(3.2, 2.55, 18).
                vehicle = Vehicle(it, vehicle.widthM, vehicle.weightT); store.vehicle = vehicle
            }
            SizeRow("Larghezza", "m", vehicle.widthM, 2.0f..2.8f) {
                vehicle = Vehicle(vehicle.heightM, it, vehicle.weightT); store.vehicle = vehicle
            }
            SizeRow("Peso", "t", vehicle.weightT, 5f..30f) {
                vehicle = Vehicle(vehicle.heightM, vehicle.widthM, it); store.vehicle = vehicle
            }
        }
    }

    @Composable
    private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the label take the free width, which pushes the switch to the row's
            // end.
            Text(label, modifier = Modifier.weight(1f))
            Switch(checked = checked, onCheckedChange = onChange)
        }
    }

    @Composable
    private fun SizeRow(label: String, unit: String, value: Double, range: ClosedFloatingPointRange<Float>, onChange: (Double) -> Unit) {
        Column {
            // The Italian locale writes a decimal comma with two places, so 3.2 shows as "Altezza:
            // 3,20 m".
            Text(String.format(Locale.ITALIAN, "%s: %.2f %s", label, value, unit))
            // The slider works in Float, so the stored Double carries float precision after any
            // drag.
            Slider(value = value.toFloat(), onValueChange = { onChange(it.toDouble()) }, valueRange = range)
        }
    }

    /** The screen as a preview shows it. */
    @Composable
    fun SettingsPreview() {
        // The empty onClose means a back press in the preview does nothing.
        Settings(onClose = {})
    }
}

/** The preview as its compiled restart lambda calls it (ActionDispatcher kind 27). */
fun SettingsScreen.SettingsPreview(composer: androidx.compose.runtime.Composer, changed: Int) =
    SettingsCalls.settingsPreview(composer, changed)
