package screens

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.ColorTokens
import app.theme.TextStyles

/*
 * The departure countdown badge on the drive (DeviationScreenLambda kind 1): "m:ss" until the
 * departure, "VAI" when it is time to go.
 */

/** The badge's colours, packed: green with white text to go, the dark surface while waiting. */
object CountdownColors {
    private val light = ColorTokens.lightColorScheme
    @JvmField val goBackground: Long = light.success.value.toLong()
    @JvmField val goContent: Long = Color.White.value.toLong()
    @JvmField val waitBackground: Long = light.textPrimary.value.toLong()
    @JvmField val waitContent: Long = Color.White.value.toLong()
}

/** The surface under the badge, packed. */
object BadgeColors {
    @JvmField val surface: Long = ColorTokens.lightColorScheme.surface.value.toLong()
}

/**
 * The badge's body as a composable lambda: [label] drawn with [textMeasurer] in [fg] on [bg],
 * growing with [pulse] while VAI shows, edged in the scheme's outline ([colors]); a tap runs
 * [onTap] with a click of [view].
 */
class CountdownBadgeContent(
    private val textMeasurer: TextMeasurer,
    private val label: String,
    private val fg: State<Color>,
    private val vai: Boolean,
    private val bg: State<Color>,
    private val density: Density,
    private val onTap: Function0<*>,
    private val view: View,
    private val pulse: MutableFloatState,
    private val colors: AppColors,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = BadgeCalls.body(this, composer)

    @Composable
    fun Body() {
        val style = if (vai) TextStyles.titleLarge else TextStyles.titleMedium
        val layout = textMeasurer.measure(label, style.copy(color = fg.value))
        val size = with(density) { DpSize(layout.size.width.toDp(), layout.size.height.toDp()) }
        Box(
            Modifier.scale(1f + 0.08f * pulse.floatValue)
                .background(bg.value, RoundedCornerShape(24.dp))
                .border(1.dp, colors.outline, RoundedCornerShape(24.dp))
                .clickable {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    onTap()
                }
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            Spacer(Modifier.size(size).drawBehind { drawText(layout) })
        }
    }
}
