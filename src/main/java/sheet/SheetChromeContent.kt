package sheet

import android.app.Activity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import app.theme.LocalAppColors
import app.theme.TextStyles

/**
 * While shown, the system bars take light icons when [lightIcons] says so (dark ones otherwise),
 * over [color] (packed; 0, the default, leaves the bars' colour as it is).
 */
@Composable
fun SystemBarsEffect(color: Long = 0L, lightIcons: () -> Any?) {
    val view = LocalView.current
    SideEffect {
        val window = (view.context as? Activity)?.window ?: return@SideEffect
        @Suppress("DEPRECATION")
        if (color != 0L) window.statusBarColor = Color(color.toULong()).toArgb()
        val light = lightIcons() == true
        WindowCompat.getInsetsController(window, view).apply {
            isAppearanceLightStatusBars = !light
            isAppearanceLightNavigationBars = !light
        }
    }
}

/** A sheet's heading: [title] and the close button ([closeDescription] read out), which calls [onClose]. */
@Composable
fun SheetHeader(title: String, onClose: () -> Unit, modifier: Modifier = Modifier, closeDescription: String) {
    val colors = LocalAppColors.current
    Row(modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), color = colors.textPrimary, style = TextStyles.titleMedium)
        IconButton(onClose) { Icon(Icons.Filled.Close, closeDescription, tint = colors.textPrimary) }
    }
}
